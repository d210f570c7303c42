/*
 * Base for snooze panels: it inflates the given layout into a full-size weighted child and starts
 * hidden (GONE). show makes the panel visible and plays the show animation; hide plays the hide
 * animation, and onAnimationEnd sets GONE only when that animation ends. After the show animation
 * ends with type 1, animation() starts a pulse whose end runs the same check again, so the pulse
 * repeats until hide clears _is_show.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.vallarel.clockpro.R;

public abstract class SnoozeBase extends LinearLayout implements Animation.AnimationListener {

	protected View view;
	private boolean _is_show = false;
	private int type = 0;
	
	public SnoozeBase(Context context, int layout) {
		super(context, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1f;
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		view = LayoutInflater.from(context).inflate(layout, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		
		setVisibility(View.GONE);
		addView(view);
	}
	
	/**
	 * The panel keeps type for onAnimationEnd. With any value other than 1, it simply stays shown
	 * after the show animation.
	 */
	public void show(int type) {
		this.type = type;
		setVisibility(View.VISIBLE);
        _is_show = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.snooze_show);
        anim.setDuration(400);
		anim.setAnimationListener(this);
		view.startAnimation(anim);   
	}
	
	public void hide() {
		_is_show = false;
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.snooze_hide);
		anim.setAnimationListener(this);
		anim.setDuration(400);
		view.startAnimation(anim);
	}
	
	public void animation() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.snooze_anim);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setStartOffset(400);
		anim.setDuration(1400);
		anim.setAnimationListener(this);
		view.startAnimation(anim);		
	}
	
	public boolean isShow() {
		return _is_show;
	}
	
	/**
	 * Visibility changes at once, without animation, and type is left as it was.
	 */
	public void setShow(boolean tr) {
		_is_show = tr;
		if (_is_show)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (_is_show) {
			// type 1 keeps the view animating after it has been shown
			if (type == 1)
				animation();
		} else
			setVisibility(View.GONE);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
	
	public abstract void endAnimation();

}
