/*
 * Shows a list of named sounds in which each row has a play/stop trigger and a checkbox, and
 * reports taps to a single listener. createList stores the listener and installs an adapter built
 * from a name array and a matching selection array. The adapter builds each row once and keeps it,
 * so play state and the checkbox survive scrolling and lookups through getItem. Rows call the
 * listener themselves: a trigger tap flips play state and calls onPlay, and a body tap flips the
 * checkbox and calls onClick with the row position.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallarel.clockpro.R;

public class AlarmDialogListView extends ListView {

	/**
	 * Static, so every instance of this view shares it and the latest createList replaces it for
	 * all of them; rows skip their calls while it is null.
	 */
	private static OnMultiChoiceClickListener listener = null;

	public AlarmDialogListView(Context context) {
		this(context, null);
	}
	public AlarmDialogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		);
		this.setLayoutParams(p);
		setSelector(R.drawable.list_selector);
		// Gives the list the solid color it draws over, which it uses when drawing during
		// scrolling.
		setCacheColorHint(Color.parseColor("#333333"));
	}
	/**
	 * Must run before any row is used. select needs an entry for each name, because a row reads
	 * its own position in it when it is first built. Null names give an empty list.
	 */
	public void createList(String[] _name, boolean[] select, OnMultiChoiceClickListener _list) {
		listener = _list;
		ListAdapter a = new ListAdapter(getContext(), _name, select);
		setAdapter(a);
	}
	/**
	 * Returns the row for the position through the adapter, which builds each row once, so changes
	 * to it reach the row that is shown.
	 */
	public ItemList getItem(int id) {
		return ((ItemList)getAdapter().getView(id, null, null));
	}
	////////////////////////////////////////////////////////////////////////////
	//                   DATA  ADAPTER
	///////////////////////////////////////////////////////////////////////////
	private class ListAdapter extends BaseAdapter {
		private Context context;
		private String[] _names;
		private boolean[] selected;
		/**
		 * One row per position, so a row asked for again keeps its play state and checkbox.
		 */
		private ItemList[] rows;
		public ListAdapter(Context context, String[] _name, boolean[] s) {
			this.context = context;
			this._names = _name;
			this.selected = s;
			// Holds one slot per name and starts empty; slots are filled lazily by getView.
			rows = new ItemList[_name == null ? 0 : _name.length];
		}
		@Override
		public int getCount() {
			return _names == null ? 0 : _names.length;
		}
		@Override
		public String getItem(int id) {
			return _names[id];
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@Override
		public View getView(int id, View view, ViewGroup root) {
			// Ignores the recycled view and the parent. For example, a first request for position
			// 2 builds a row from the third name and selection flag and stores it, and later
			// requests return that same object.
			ItemList item = null;
			if (_names == null) {
				// Reached only through getItem, because the list itself asks for no rows when
				// getCount is zero.
				item = null;
			}
			else if (rows[id] != null) {
				item = rows[id];
			}
			else {
				item = new ItemList(context);
				item.setData(_names[id], selected[id], id);
				rows[id] = item;
			}
			return item;
		}
	}
	////////////////////////////////////////////////////////////////////////////
	//                    ITEM  LIST
	////////////////////////////////////////////////////////////////////////////
	public class ItemList extends LinearLayout implements View.OnClickListener {
		/**
		 * Stays -1 until setData gives the row its position, which is reported to the listener and
		 * returned by getId.
		 */
		private int id = -1;
		private String str = null;
		private View view;
		private LinearLayout triger;
		private LinearLayout body;
		private TextView icon;
		private TextView name;
		private CheckBox check;
		private int ic_play = R.drawable.ic_playlist;
		private int ic_stop = R.drawable.ic_pauselist;
		/**
		 * Each row keeps its own flag, so several rows can show the stop icon at once.
		 */
		private boolean _play;

		public ItemList(Context context, AttributeSet attrs) {
			super(context, attrs);
			_play = false;
			// The layout is inflated against this row but not attached, so its root layout params
			// resolve, and is then added as the only child.
			view = LayoutInflater.from(context).inflate(R.layout.item_list_sound, this, false);
			triger = (LinearLayout)view.findViewById(R.id.triger);
			body = (LinearLayout)view.findViewById(R.id.body);
			icon = (TextView)view.findViewById(R.id.icon);
			name = (TextView)view.findViewById(R.id.name);
			check = (CheckBox)view.findViewById(R.id.check);
			triger.setOnClickListener(this);
			body.setOnClickListener(this);
			addView(view);

			_play = false;
			icon.setBackgroundResource(ic_play);
		}
		public ItemList(Context context) {
			this(context, null);
		}
		public void setData(String s, boolean _check, int _id) {
			id = _id;
			str = s;
			name.setText(str);
			check.setChecked(_check);
		}
		@Override
		public void onClick(View v) {
			// With _play false, a trigger tap switches to the stop icon and reports onPlay(true);
			// the next tap reverses it.
			if (v == triger) {
				if (_play) {
					stop();
				}
				else _play();
			}
			else if (v == body) {
				// The checkbox is flipped before the call, so an unchecked row reports isChecked
				// true with its position.
				check.setChecked(!check.isChecked());
				if (listener != null) listener.onClick(id, check.isChecked(), this);
			}
		}
		private void _play() {
			_play = true;
			icon.setBackgroundResource(ic_stop);
			if (listener != null) listener.onPlay(true, this);
		}
		/**
		 * Public for outside callers, and it reports onPlay(false) even when the row was not
		 * playing.
		 */
		public void stop() {
			_play = false;
			icon.setBackgroundResource(ic_play);
			if (listener != null) listener.onPlay(false, this);
		}
		@Override
		public int getId() { return id; }
		/**
		 * Sets the box without calling the listener, unlike a body tap.
		 */
		public void selectCheck(boolean select) {
			check.setChecked(select);
		}
	}
	////////////////////////////////////////////////////////////////////////////////////
	//                                LISTENER
	////////////////////////////////////////////////////////////////////////////////////
	public interface OnMultiChoiceClickListener {
		/**
		 * Receives the row position, the checkbox state after the tap, and the row itself.
		 */
		void onClick(int id, boolean isChecked, View v);
		void onPlay(boolean play, ItemList item);
	}
}
