package com.mivinia.component.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.vallarel.clockpro.R;

/**
 * NumberPicker in a row: decrement, value, increment.
 */
public class NumberPickerHor extends NumberPicker {

	public NumberPickerHor(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.number_picker_hor);
	}
}
