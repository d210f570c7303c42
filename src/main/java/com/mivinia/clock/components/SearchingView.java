/*
 * Full-size wait indicator that centers a large spinner beside a please-wait text in one
 * horizontal row. It is built once in the constructor and keeps no state.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallarel.clockpro.R;

public class SearchingView extends LinearLayout {

	public SearchingView(Context context) {
		this(context, null);
	}

	public SearchingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Passing the framework's progressBarStyleLarge attribute as the default style gives the
		// large spinner.
		ProgressBar proc = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		addView(proc);
		
		TextView search = new TextView(context);
		search.setText(R.string.please_wait_time);
		addView(search);
	}
}
