/*
 * Snooze countdown panel: setTimeSnooze starts a thread that polls the clock until the end time.
 * updateTime prints the remaining minutes and seconds and lights a ring of 60 ticks in proportion
 * to elapsed time. At the end the thread either asks the handler to stop the snooze, when the
 * alarm screen is already shown, or starts that screen itself. th_run, time_end and the running
 * thread are static, so all instances share one countdown; subclasses decide in stopSnooze what
 * ending the snooze does.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallarel.clockpro.AlarmMessage;
import com.vallarel.clockpro.R;

public abstract class SnoozeTimer extends SnoozeBase implements Runnable {
	
	public static volatile boolean th_run = false;
	private static volatile long time_end = 0;
	private static volatile Thread _th = null;
	private Item[] items = new Item[60];
	private RelativeLayout body;
	private TextView zzz;
	private TextView min;
	private int delta = -1;
	private int snooze_time = 0;

	/**
	 * A Handler built without a Looper binds to the thread that creates this view, so case 8 runs
	 * _stopTimer there rather than on the timer thread.
	 */
	private Handler _message = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// sent by the timer thread when the snooze ends while the alarm message is shown
			case 8:
				_stopTimer();
			break;
			}
		}
		
	};
	
	public SnoozeTimer(Context context) {
		this(context, null);
	}
	
	public SnoozeTimer(Context context, AttributeSet attrs) {
		super(context, R.layout.snooze_timer);
		body = (RelativeLayout) view.findViewById(R.id.body);
		zzz = (TextView) findViewById(R.id.zzz);
		min = (TextView) findViewById(R.id.time);
		min.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "PointsFont.ttf"));
		
		for (int i=0; i<items.length; i++ ) {
			items[i] = new Item(context);
			// Each tick gets a fixed rotation of (i+1)*6 degrees about its own center: tick 0 sits
			// at 6 and tick 59 at 360, so the 60 ticks close a full circle. The one-millisecond
			// duration with fillAfter holds that angle.
			RotateAnimation rotateAnimation = new RotateAnimation(i * 6 + 6, i * 6 + 6, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f  );
            rotateAnimation.setInterpolator( new LinearInterpolator() );
            rotateAnimation.setDuration( 1 );
            rotateAnimation.setFillAfter( true );
            items[i].startAnimation( rotateAnimation );
			body.addView(items[i]);
		}
	}
	
	@Override
	public void show(int type) {
		super.show(type);
	}
	
	/**
	 * The loop in run stops at its next check of th_run and _th.
	 */
	public synchronized void stopThread() {
		th_run = false;
		_th = null;
	}

	@Override
	public void run() {
		th_run = true;
		// Polls the clock without sleeping until time_end passes; a thread that _th no longer names
		// has been replaced by a new one and ends.
		while (th_run && _th == Thread.currentThread()) {
			// delta is whole seconds left, truncated toward zero; for example, 90500 ms left gives
			// 90.
			delta = (int) ((time_end - System.currentTimeMillis())/1000);
			if (delta > 0)
				continue;
			else {
				// Clearing the shared fields first lets a later setTimeSnooze take the branch that
				// computes a fresh end time.
				th_run = false;
				time_end = -1;
				_th = null;
				if (AlarmMessage.Show)
					_message.sendEmptyMessage(8);
				else {
					System.out.println("    Start AlarmMessage in Threads");
					Intent intent = new Intent();
					intent.setClass(getContext(), AlarmMessage.class);
					intent.putExtra("alarm_id", AlarmMessage.id);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
				break;
			}
		}		
	}
	
	private void _stopTimer() {
		_th = null;
		stopSnooze();
	}
	
	/**
	 * val is in minutes; for example, 5 gives snooze_time 300 and delta 299. With no thread
	 * running, a new end time is set. Otherwise a replacement thread starts against the current
	 * time_end, and the old loop ends once it sees _th name the new thread.
	 */
	public void setTimeSnooze(int val) {
		clearData();
		snooze_time = val * 60;
		delta = snooze_time-1;
		if (_th == null) {
			time_end = System.currentTimeMillis() + snooze_time * 1000;
			_th = new Thread(this);
			_th.start();
		} else {
			th_run = false;
			_th = new Thread(this);
			_th.start();
		}
	}
	/**
	 * Resets every tick to the not-active look and zeroes snooze_time before the new length is
	 * set.
	 */
	private void clearData() {
		snooze_time = 0;
		for (int i=0; i<items.length; i++) {
			items[i].editImage(0);
		}
	}	
	
	public synchronized void updateTime() {
		try {
			// delta is read once so minutes and seconds come from the same value; for example, 125
			// gives 02:05.
			int r = delta;
			int m = r/60;
			int s = r%60; 
			min.setText(String.format("%02d:%02d", m, s));
			_rotate(r);
	
		} catch (ArithmeticException e) {}
	}
	
	private void _rotate(int val) {
		// Counts the ticks reached so far: 300 s total with 150 left gives 60*150/300 = 30, so
		// ticks 0–29 light and tick 30 becomes the cursor. At 0 left, cur is 60: all ticks light
		// and the cursor write falls out of range into the catch.
		int cur = items.length * ( snooze_time-val ) / snooze_time;
		try {
			if (cur < 0)
				cur = 0;
			for (int j=0; j<cur; j++)
				items[j].editImage(1);
			items[cur].editImage(2);
			body.invalidate();
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err.println("---- " + e.getMessage());
		}
	}
	
	@Override
	public void endAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.snooze_anim);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setDuration(1000);
		zzz.startAnimation(anim);
	}
	
	public abstract void stopSnooze();
	
	
	/**
	 * One tick of the ring: a 20 by 400 px strip. editImage shows it as active (1), as the cursor
	 * (2), or as not active (any other value).
	 */
	private class Item extends LinearLayout {
		private TextView tt;
		public Item(Context context) {
			super(context);
			LinearLayout.LayoutParams param = new LayoutParams(20, 400);
			setLayoutParams(param);
			setGravity(Gravity.NO_GRAVITY);
			tt = new TextView(context);
			tt.setBackgroundResource(R.drawable.notactive);
			addView(tt);
		}
		
		public void editImage(int num) {
			if (num == 1)
				tt.setBackgroundResource(R.drawable.active);
			else if (num == 2)
				tt.setBackgroundResource(R.drawable.cursor);
			else
				tt.setBackgroundResource(R.drawable.notactive);
		}
	}
	
}
