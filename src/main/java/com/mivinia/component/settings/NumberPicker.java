/*
 * Shows a whole number between an increment view and a decrement view. Both click into onClick,
 * which steps the value by one with wrap-around, redraws, and then calls the listener with the old
 * and new values. setRange, setCurrent and setFormatter only update fields and redraw, and none of
 * them calls the listener. Every change ends in _updateView, which writes the value through the
 * formatter, or as a plain number when there is none.
 */
package com.mivinia.component.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clockpro.R;

/**
 * A whole number between an increment and a decrement button. Each button steps the value by one
 * and wraps at the ends of the range, as a clock picker does, then tells the listener.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter {
		String toString(int value);
	}

	/**
	 * Two digits at least, so 5 shows as "05".
	 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};

	private View increment, decrement;
	private TextView input;
	private Formatter formatter;
	private OnChangedListener listener;
	private int start = 0;
	private int end = 0;
	private int current = 0;

	/**
	 * The layout must hold views with the ids increment, decrement and timepicker_input. It is
	 * inflated into this view, and a missing button makes setOnClickListener throw a
	 * NullPointerException.
	 */
	public NumberPicker(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this, true);
		increment = findViewById(R.id.increment);
		decrement = findViewById(R.id.decrement);
		input = (TextView) findViewById(R.id.timepicker_input);
		increment.setOnClickListener(this);
		decrement.setOnClickListener(this);
	}

	public void setFormatter(Formatter f) {
		formatter = f;
		_updateView();
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		current = start;
		_updateView();
	}

	/**
	 * The value is stored as given and is not checked against the range.
	 */
	public void setCurrent(int val) {
		current = val;
		_updateView();
	}

	public int getCurrent() {
		return current;
	}

	public void setOnChangeListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		increment.setEnabled(enabled);
		decrement.setEnabled(enabled);
		input.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		int old = current;
		if (v == increment) {
			// With range 1 to 12, increment on 12 gives 1 and decrement on 1 gives 12. Any clicked
			// view other than increment counts as decrement.
			current = current < end ? current + 1 : start;
		} else {
			current = current > start ? current - 1 : end;
		}
		_updateView();
		if (listener != null) {
			listener.onChanged(this, old, current);
		}
	}

	private void _updateView() {
		input.setText(formatter == null ? String.valueOf(current) : formatter.toString(current));
	}
}
