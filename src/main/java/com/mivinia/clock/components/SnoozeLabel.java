/*
 * Snooze panel that shows a text label. setLabel gives its three text views one typeface, shows or
 * hides the first two together by the show flag, and shows the third only for a non-empty label;
 * endAnimation does nothing.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallarel.clockpro.R;

public class SnoozeLabel extends SnoozeBase {
	private TextView t1;
	private TextView t2;
	private TextView t3;
	
	public SnoozeLabel(Context context) {
		this(context, null);
	}
	
	/**
	 * The panel ignores attrs; its layout is always snooze_label.
	 */
	public SnoozeLabel(Context context, AttributeSet attrs) {
		super(context, R.layout.snooze_label);
		t1 = (TextView) view.findViewById(R.id.textView1);
		t2 = (TextView) view.findViewById(R.id.textView2);
		t3 = (TextView) view.findViewById(R.id.textView3);
	}
	
	public void setLabel(boolean show, String label, Typeface typef) {
		t1.setTypeface(typef);
		t2.setTypeface(typef);
		t3.setTypeface(typef);
		if (show) {
			t1.setVisibility(View.VISIBLE);
			t2.setVisibility(View.VISIBLE);
		} else {
			t1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
		}
		// A null or empty label hides the third view instead of showing blank text.
		if ((label != null) && (!label.equals(""))) {
			t3.setVisibility(View.VISIBLE);
			t3.setText(label);
		} else {
			t3.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void endAnimation() { }
	

}
