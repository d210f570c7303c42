/*
 * Backs an alarm ListView with the list passed in, which is kept by reference and not copied, so
 * the count and every row are read from that list's current contents on each call. Each row is an
 * Item filled from the alarm at its position.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivinia.clock.data.Alarm;

import java.util.List;

/**
 * Adapter of the alarm list: one Item row for each alarm, in list order.
 */
public class ListAdapter extends BaseAdapter {
	private Context context;
	private List<Alarm> alarms;
	//#########################################################################
	public ListAdapter(Context _context, List<Alarm> _alarms) {
		context = _context;
		alarms = _alarms;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getCount() {
		return alarms.size();
	}
	//-------------------------------------------------------------------------
	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}
	//-------------------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a list click reports the same number as position and
		// as id.
		return position;
	}
	//-------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = new Item(context);
		item.setData(alarms.get(position));
		return item;
	}
}
