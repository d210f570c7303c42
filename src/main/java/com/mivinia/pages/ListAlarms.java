/*
 * Lists saved alarms and lets the user view, edit, add or delete them. The list comes from the
 * shared Main.iodata store: it is reread each time the page is shown, and written back after every
 * change and again when the page hides. Tapping an item, or the add button, puts an EditAlarm into
 * the new_alarm container. The ButtonPanel's close and save then act on whichever editor editPage
 * holds.
 */
package com.mivinia.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.components.EditAlarm;
import com.mivinia.clock.components.Item;
import com.mivinia.clock.components.ListAdapter;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.ButtonPanel;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;
import com.vallarel.clockpro.RingAlarm;

public class ListAlarms extends PageAdapter implements View.OnClickListener,
													   AdapterView.OnItemClickListener,
													   AdapterView.OnItemLongClickListener {
	private IOData data = null;
	private ListAlarm list;
	
	private ListView listAlarms;

	private LinearLayout new_alarm;
	private LinearLayout add;
	private LinearLayout but_base;
	
	private ButtonPanel bPanel;
	/**
	 * This is the editor currently placed in new_alarm, or null when none is open; saveAlarm reads
	 * from it.
	 */
	private EditAlarm editPage;
	
	@SuppressWarnings("deprecation")
	public ListAlarms(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.list_alarms);
		
		data = Main.iodata;
		list = data.getHistory();
		
		listAlarms = (ListView)view.findViewById(R.id.listView1);
		listAlarms.setOnItemClickListener(this);
		listAlarms.setOnItemLongClickListener(this);
		
		//show when not find alarms
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		emptyView.setTextColor(Color.WHITE);
		emptyView.setText(R.string.no_alarms);
		emptyView.setTextSize(30);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup)listAlarms.getParent()).addView(emptyView);
		listAlarms.setEmptyView(emptyView);
		
		new_alarm = (LinearLayout)view.findViewById(R.id.new_alarm);
		
		add = (LinearLayout)view.findViewById(R.id.add);
		add.setOnClickListener(this);

		but_base = (LinearLayout)view.findViewById(R.id.buttonbase);
		bPanel = new ButtonPanel(context) {
			public void close() {
				_hideNewAlarm();
			}
			
			public void save() {
				saveAlarm();
			}
		};
		but_base.addView(bPanel);
	}
	
	public ListAlarms(Context context) {
		this(context, null);
	}
	
	public void showAnimation() {
        Analytics.page(Analytics.Page.ALARMS_LIST);

		// The list is reloaded from storage before the adapter is built, so alarms changed
		// elsewhere since the last display appear. Any editor left in the container is cleared and
		// the buttons are hidden.
		data.readData();
		list = data.getHistory();
		
		_updateList();
		
		bPanel.hide();
		new_alarm.removeAllViews();
		
		super.showAnimation(1800);
	}
	
	public void hideAnimation() {
		// Dialogs owned by an open editor are closed first so none stays on screen after the page
		// slides away. The list is persisted once the hide animation has been started.
		if (editPage != null) {
			editPage.close_dialogs();
			editPage = null;
		}
		
		super.hideAnimation();
		
		data.setHistory(list);
	}

	@Override
	public void onClick(View v) {
		if (add == v) {
			_showNewAlarm();
		}
	}
	
	private void _showNewAlarm() {
		Analytics.page(Analytics.Page.NEW_ALARM);
		
		editPage = new EditAlarm(getContext()) {
			public void close() {
				Analytics.event(Analytics.Event.Cancel);
				_hideNewAlarm();
			}
		};

		new_alarm.removeAllViews();
		new_alarm.addView(editPage);
		editPage.showAnimation();
		
		bPanel.show();
	}
	
	/**
	 * The null check lets this run when no editor is open. The field is cleared either way so that
	 * later saves and hides see no stale editor.
	 */
	private void _hideNewAlarm() {
		bPanel.hide();

		if (editPage != null) {
			editPage.hideAnimation();
		}
		editPage = null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		_showAlarm(position);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		_showEditAction(position);
		
		return true;
	}
	
	/**
	 * In the long-press menu, index 0 views the alarm and 1 asks to delete it. Index 2, cancel,
	 * only lets the item dialog close.
	 */
	private void _showEditAction(final int id) {
		final String[] items = { 	getResources().getString(R.string.view),
									getResources().getString(R.string.delete),
									getResources().getString(R.string.cancel)
								};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.edit_alarm);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	if (item == 0) {
		    		_showAlarm(id);
		    	}
		    	if (item == 1) {
		    		deleteItem(id);
		    	}
		    }
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
		// Outside portrait orientation, the dialog gets a fixed width of 660 pixels and a height
		// that wraps its content.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			alertDialog.getWindow().setLayout(660, 
					  						  WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void deleteItem(final int position) {
		// One listener serves both buttons, and only the positive button deletes. After a delete,
		// the ring time is cleared and the adapter is rebuilt, which also persists the shortened
		// list.
		DialogInterface.OnClickListener _listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == DialogInterface.BUTTON_POSITIVE) {
						Analytics.event(Analytics.Event.Delete);
						list.deleteAlarm(position);
						RingAlarm.clearTime();
						_updateList();
					}
				}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(null);
		builder.setMessage(R.string.delete_mes);
		builder.setPositiveButton(R.string.ok, _listener);
		builder.setNegativeButton(R.string.cancel, _listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			alertDialog.getWindow().setLayout(660, 
					  						  WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void _showAlarm(int position) {
        Analytics.page(Analytics.Page.VIEW_ALARM);

		editPage = new EditAlarm(this.getContext()) {
			public void close() {
				Analytics.event(Analytics.Event.CancelE);
				_hideNewAlarm();
			}
		};
		// The position goes to the editor with the alarm. saveAlarm later reads an id back through
		// getEditId and treats any value above -1 as an edit of that position.
		editPage.setData(list.getAlarm(position), position);
		
		new_alarm.removeAllViews();
		new_alarm.addView(editPage);
		editPage.showAnimation();
		
		bPanel.show();
	}
	
	private void _updateList() {
		// A new adapter is built on every change rather than the old one being notified. The list
		// is then saved.
		listAlarms.setAdapter(new ListAdapter(this.getContext(), list.getList()));
		data.setHistory(list);
	}
	
	private void saveAlarm() {
		int editId = editPage.getEditId();
		Alarm alarm = editPage.getAlarm();
        Analytics.data(Analytics.DataType.Alarm, alarm);
		// Every saved alarm, whether new or edited, is switched on.
		alarm.setActivate(true);
		
		if (editId > -1) { //id > -1 - edit, else add
			list.updateAlarm(alarm, editId);
		} else {
			list.addAlarm(alarm);
		}

		_updateList();
		
		// The editor is closed after saving. The hosting context is then told the active alarm may
		// have changed; it must implement Item.OnActiveAlarmListener or the cast fails.
		_hideNewAlarm();		
		
		((Item.OnActiveAlarmListener)this.getContext()).editActiveAlarm();
	}
}
