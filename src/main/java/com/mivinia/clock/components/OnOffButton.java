/*
 * Two-button on/off switch built from an inflated layout. The button for the current state is
 * disabled, so only a change can be clicked. onClick and setSelect both store the new state in
 * _on_off and redraw through _select, but only onClick calls the SelectListener, passing this view
 * and the new state.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallarel.clockpro.R;

public class OnOffButton extends LinearLayout implements View.OnClickListener {

	private Button on_b, off_b;
	private boolean _on_off = false;
	private View view = null; 
	private SelectListener listener;
	
	public OnOffButton(Context context) {
		this(context, null);
	}
	
	public OnOffButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}
	
	private void initData(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.on_off_button, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setGravity(Gravity.CENTER);
		on_b = (Button) view.findViewById(R.id.button_on);
		off_b = (Button) view.findViewById(R.id.button_off);		
		on_b.setOnClickListener(this);
		off_b.setOnClickListener(this);
		_select(_on_off);
		addView(view);
	}
	
	public void setNameButton(String name1, String name2) {
		on_b.setText(name1);
		off_b.setText(name2);
	}
	
	/**
	 * With tr true the on button is disabled and the off button enabled; false gives the reverse,
	 * which is also the initial look.
	 */
	private void _select(boolean tr) {
		on_b.setEnabled(!tr);
		off_b.setEnabled(tr);
	}

	@Override
	public void onClick(View v) {
		if (v == on_b) {
			_on_off = true;
			_select(_on_off);
		}
		if (v == off_b) {
			_on_off = false;
			_select(_on_off);
		}	
		// This fires on each click with the resulting state; setSelect changes the state without
		// notifying.
		if (listener != null)
			listener.selection(this, _on_off);
	}
	
	public void setSelectListener(SelectListener val) {
		listener = val;
	}
	
	public void setSelect(boolean tr) {
		_on_off = tr;
		_select(_on_off);
	}
	
	public boolean getSelect() {
		return _on_off;
	}
	
	public interface SelectListener {
		public void selection(View v, boolean selected);
	}
}
