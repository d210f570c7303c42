/*
 * A full-size two-button panel, hidden at first, that slides in and out with one-second animations
 * and passes cancel and save clicks to subclasses. show and hide set _is_show and start an
 * animation. onAnimationEnd then sets the final visibility and, after a show, enables clicks. Each
 * click logs Analytics events chosen by EditAlarm.TypeShow, then calls close or save.
 */
package com.vallarel.clockpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.mivinia.clock.components.EditAlarm;

abstract public class ButtonPanel extends LinearLayout
implements Animation.AnimationListener, View.OnClickListener{

	private Context context;
	private View view;
	private LinearLayout but1;
	private LinearLayout but2;

	/**
	 * Read in onAnimationEnd to decide whether the panel ends up VISIBLE or GONE.
	 */
	public boolean _is_show = false;
	/**
	 * Set only when a show animation ends and cleared by a handled click, so clicks before that
	 * point do nothing and a second click after the first is ignored until the next show.
	 */
	private boolean _activ = false;

	public ButtonPanel(Context c){
		this(c, null);
	}

	public ButtonPanel(Context context, AttributeSet attr) {
		super(context, attr);


		_initData(context);
	}

	private void _initData(Context c){
		context = c;

		//set layout
		LinearLayout.LayoutParams _param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		_param.weight = 1;
		setLayoutParams(_param);
		
		//set view layout
		view = LayoutInflater.from(context).inflate(R.layout.button_panel, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// Starts GONE; show makes it visible before its animation begins.
		setVisibility(View.GONE);
		addView(view);

		but1 = (LinearLayout) findViewById(R.id.but1);
		but2 = (LinearLayout) findViewById(R.id.but2);

		but1.setOnClickListener(this);
		but2.setOnClickListener(this);	
	}


	public void show(){
		_is_show = true;	
		setVisibility(View.VISIBLE);

		Animation _annimation = AnimationUtils.loadAnimation(context, R.anim.show_menu);       
		_annimation.setDuration(1000);
		_annimation.setAnimationListener(this);
		view.startAnimation(_annimation);
	}


	/**
	 * The panel stays visible during the hide animation and becomes GONE only in onAnimationEnd.
	 */
	public void hide(){
		_is_show = false;       

		Animation _annimation = AnimationUtils.loadAnimation(context, R.anim.hide_menu);
		_annimation.setDuration(1000);
		_annimation.setAnimationListener(this);
		view.startAnimation(_annimation);	        
	}


	@Override
	public void onClick(View v) {
		if(v == but1 && _activ){
			// TypeShow -1 selects the new-alarm events; any other value selects the edit-alarm
			// ones.
			if(EditAlarm.TypeShow == -1)
				Analytics.event(Analytics.Event.Cancel);
			else
				Analytics.event(Analytics.Event.CancelE);
			close();
			_activ = false;
		}else if(v == but2 && _activ){
			if(EditAlarm.TypeShow == -1)
				Analytics.event(Analytics.Event.Save);
			else
				Analytics.event(Analytics.Event.SaveE);

			// A save also logs an Enable alarm event before calling save().
			Analytics.event(Analytics.Event.Enable);	  

			save();
			_activ = false;
		}
	}


	@Override
	public void onAnimationEnd(Animation arg0) {
		if(_is_show){
			setVisibility(View.VISIBLE);	
			_activ = true;
		}else{
			setVisibility(View.GONE);
		}

	}


	public abstract void save ();

	public abstract void close();

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}
