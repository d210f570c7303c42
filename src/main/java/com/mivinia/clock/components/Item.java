/*
 * Row view for one alarm that shows its label, time and days and lets a tap on the trigger area
 * flip its active state. setData binds an Alarm and draws its state; onClick toggles the local
 * flag, redraws the icon and writes the flag into the bound Alarm through _selectActive. It then
 * logs an analytics event and notifies the hosting activity.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.data.Alarm;
import com.mivinia.core.Converter;
import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

public class Item extends LinearLayout implements View.OnClickListener {
	
	private View view;
	private LinearLayout triger;
	private TextView time, label, icon, days;
	private Alarm al;
	private int ic_act = R.drawable.menu_alarm_sel;
	private int ic_noact = R.drawable.menu_alarm;
	private OnActiveAlarmListener listener;	
	private boolean _is_active = false; 
	
	public Item(Context context) {
		this(context, null);
	}
	
	public Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.item_alarm2, this, false);
		triger = (LinearLayout) view.findViewById(R.id.triger);
		icon = (TextView) view.findViewById(R.id.icon);
		label = (TextView) view.findViewById(R.id.label);
		time = (TextView) view.findViewById(R.id.time);
		days = (TextView) view.findViewById(R.id.days);
		
		triger.setOnClickListener(this);		
		// The hosting context must be Main; any other context makes this cast throw a
		// ClassCastException.
		listener = (Main) context;
		// This runs before setData, so al is still null and only the inactive icon is drawn.
		_selectActive(_is_active);
		addView(view);
	}
	
	public void setData(Alarm al) {
		this.al = al;
		_is_active = al.getActivate();
		_selectActive(_is_active);
		label.setText(al.getLabel());
		time.setText(Converter.getStringTime(al.getTime()));
		days.setText(Converter.getStringDays(al.getDays(), getContext()));		
	}
	
	public interface OnActiveAlarmListener {
		public void editActiveAlarm();
	}
		
	@Override
	public void onClick(View v) {
		if (v == triger) {
			_is_active = !_is_active;
			_selectActive(_is_active);
			Analytics.event(_is_active ? Analytics.Event.Enable : Analytics.Event.Disable);
			if (listener != null)
				listener.editActiveAlarm();
		}	
	}
	
	private void _selectActive(boolean tr) {
		if (tr) {
			icon.setBackgroundResource(ic_act);
		}
		else {
			icon.setBackgroundResource(ic_noact);
		}	
		// Because of this write-back, a click has already changed the bound Alarm by the time the
		// listener is told.
		if (al != null)
			al.setActivate(tr);
	}
	
	
}
