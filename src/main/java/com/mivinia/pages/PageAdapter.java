/*
 * Acts as the base for slide-in pages. It inflates a layout into a full-size LinearLayout that
 * starts hidden, plays an up animation to show it and a down animation to hide it. When a show
 * ends, the page moves itself from Menu.up_menu into Menu.down_menu, replacing the previous page,
 * records itself as Menu.oldPage and clears Menu's running-animation flag. When a hide ends, it
 * goes GONE and notifies the registered listener.
 */
package com.mivinia.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.Menu;
import com.vallarel.clockpro.R;

public class PageAdapter extends LinearLayout implements Animation.AnimationListener, 
														 View.OnTouchListener {
	public View view;
	private Context context;
	private TextView close_line;
	private OnEndHideAnamation listener;
	
	private boolean _is_show = false;
	
	public interface OnEndHideAnamation {
		public void endHidePageAnimation();
	}
	
	public PageAdapter(Context context, AttributeSet attrs, int id_layout) {
		super(context, attrs);
		
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
		
		view = LayoutInflater.from(context).inflate(id_layout, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		setVisibility(View.GONE);
		addView(view);
		
		// The root view consumes all touches, since onTouch returns true, so they never reach
		// views beneath the page.
		view.setOnTouchListener(this);
		// Every layout passed in must contain a close_line view, or this lookup returns null and
		// the next line throws.
		close_line = (TextView)view.findViewById(R.id.close_line);
		close_line.setOnTouchListener(this);
	}
	
	public void showAnimation(long duration) {
		_is_show = true;
		setVisibility(View.VISIBLE);
		
		Animation anim = AnimationUtils.loadAnimation(context,  R.anim.up_menu);
		anim.setAnimationListener(this);
		// A duration of zero or less keeps the one defined in the animation resource.
		if (duration > 0)
			anim.setDuration(duration);
		view.startAnimation(anim);
	}
	
	public void hideAnimation() {
		_is_show = false;
		
		Animation anim = AnimationUtils.loadAnimation(context,  R.anim.down_menu);
		anim.setAnimationListener(this);
		view.startAnimation(anim);
	}
	
	public boolean isShow() {
		return _is_show;
	}
	
	public void setOnEndHideListener(OnEndHideAnamation l) {
		listener = l;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Both animations report through this one callback, so _is_show tells which of them just
		// ended.
		if (_is_show) {
			setVisibility(View.VISIBLE);
			Menu.up_menu.removeView(PageAdapter.this);
			Menu.down_menu.removeAllViews();
			Menu.down_menu.addView(PageAdapter.this);
			Menu.oldPage = PageAdapter.this;
			Menu.setRunAnim(false);
		} else {
			setVisibility(View.GONE);
			if (listener != null) {
				listener.endHidePageAnimation();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == close_line) {
			switch (event.getAction()) {
				// Lifting, dragging or a cancelled gesture on close_line all hide the menu; a bare
				// press does nothing.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					_close();
					break;
			}
		}
		
		return true;
	}
	
	private void _close() {
		((Main)getContext()).menu.hide();
	}
}
