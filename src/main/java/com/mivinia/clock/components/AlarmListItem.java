/*
 * Adapter for a fixed two-row list of alarm entries, each with a button that switches an icon
 * between active and inactive drawables. All rows share one active flag. A button tap flips that
 * flag and repaints only the tapped row's icon, while a row built later takes whatever state the
 * flag has then. Body taps are registered but change nothing.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clockpro.R;

public class AlarmListItem extends BaseAdapter implements View.OnClickListener {
	/**
	 * These fields hold the views of the last row built or clicked. Each row's button carries its
	 * row's icon as its tag.
	 */
	private Button triger;
	private Context context;
	private LinearLayout body;
	private TextView icon;
	private int ic_act = R.drawable.menu_alarm_sel;
	private int ic_noact = R.drawable.menu_alarm;
	private boolean _is_active = false;
	//#########################################################################
	public AlarmListItem(Context _context) {
		context = _context;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getCount() {
		// Always two rows. getItem returns null, so rows carry no data object.
		return 2;
	}
	//-------------------------------------------------------------------------
	@Override
	public Object getItem(int position) {
		return null;
	}
	//-------------------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		return position;
	}
	//-------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is built on every call without using convertView, so the fields point at
		// the newest row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
		triger = (Button)view.findViewById(R.id.button);
		body = (LinearLayout)view.findViewById(R.id.body);
		icon = (TextView)view.findViewById(R.id.icon);
		// The tag lets onClick reach the tapped row's icon, because the icon field may refer to
		// another row by then.
		triger.setTag(icon);
		triger.setOnClickListener(this);
		body.setOnClickListener(this);
		// Paints the new row from the shared flag.
		_selectActive(_is_active);
		return view;
	}
	//-------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Only the button reacts. Body clicks arrive here and fall through.
		if (v.getId() == R.id.button) {
			icon = (TextView)v.getTag();
			// With the flag false, a tap sets it true and shows the active drawable on this row;
			// other rows keep their icons until rebuilt.
			_is_active = !_is_active;
			_selectActive(_is_active);
		}
	}
	//-------------------------------------------------------------------------
	private void _selectActive(boolean on) {
		if (on) {
			icon.setBackgroundResource(ic_act);
		}
		else {
			icon.setBackgroundResource(ic_noact);
		}
	}
}
