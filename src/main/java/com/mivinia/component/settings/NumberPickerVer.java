package com.mivinia.component.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.vallarel.clockpro.R;

/**
 * NumberPicker in a column: increment above the value, decrement below.
 */
public class NumberPickerVer extends NumberPicker {

	public NumberPickerVer(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.number_picker_ver);
	}
}
