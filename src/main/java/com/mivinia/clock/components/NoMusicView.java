/*
 * Full-size placeholder that centers one bold line holding the no-music string, built once in the
 * constructor.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clockpro.R;

public class NoMusicView extends LinearLayout {

	public NoMusicView(Context context) {
		this(context, null);
	}

	public NoMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		TextView search = new TextView(context);
		search.setText(R.string.no_music);
		// The one-argument setTextSize takes scaled pixels (sp).
		search.setTextSize(18);
		search.setTypeface(null, Typeface.BOLD);		
		addView(search);
	}
}
