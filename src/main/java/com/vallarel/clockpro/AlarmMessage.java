/*
 * Full-screen alert for a fired alarm or countdown timer. It loads the alarm's snooze, vibration,
 * label and sound settings, or fixed values for the timer id -25, and schedules the next alarm. It
 * then rings while a clock ticks twice a second: a Timer thread posts to a Handler, so _setTime
 * runs on the main thread. Tapping the body starts a snoozing countdown if the alarm allows it.
 * When the SnoozeTimer calls stopSnooze, ringing resumes. Dragging the slider to the left edge
 * dismisses the alert, re-enables the keyguard held by AlarmReceiver and finishes.
 */
package com.vallarel.clockpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinia.clock.components.SnoozeLabel;
import com.mivinia.clock.components.SnoozeTimer;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.pages.Settings;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmMessage extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Static, so one player is shared across instances. stopMusic releases it before any new one
	 * is created.
	 */
	private static MediaPlayer mp = null;
	/**
	 * True only between onStart and onStop.
	 */
	public static boolean Show = false;
	
	private LinearLayout body;
	private LinearLayout label_base;
	private LinearLayout time_base;
	private TextView time;
	private TextView type;
	private TextView sec;
	private RelativeLayout slider_base;
	private TextView slider;
	private SnoozeTimer snooze;
	private SnoozeLabel text;
	
	private int snooze_time = 0;
	private boolean snooze_tr = false;
	private boolean vibro_tr = false;
	private Object sound = null;
	
	private String label = "";
	private IOData iodata = null;
	/**
	 * Last second for which the snooze countdown was refreshed. It starts at -1, so the first tick
	 * always refreshes.
	 */
	private int s_tmp = -1;
	/**
	 * Holds an alarm index (0 or more), -25 for the timer, or -1 once dismissed. _moveSlider reads
	 * it to pick the analytics event.
	 */
	public static int id = 0;
	public Timer  timer = null;
	public Typeface font;
	
	/**
	 * Built during construction on the main thread, so handleMessage can touch views that the
	 * Timer thread must not.
	 */
	private Handler message = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			_setTime();
	     }
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Analytics.start( this );
		Settings.setContext(this);
		// AlarmReceiver fills in -25 when no alarm_id is present. Any other negative value loads
		// no data, which leaves sound null.
		id = getIntent().getExtras().getInt( "alarm_id", -1 );
		if (id >= 0) {
			Analytics.page(Analytics.Page.ALARM_ALERT);
			_getAlarmData(id);
			_nextAlarm();
		} else if (id == -25) {
			// -25 marks an alert started by the countdown timer
			Analytics.page(Analytics.Page.TIMER_ALERT);
			_getTimerData();
		}
		// Loaded before _updateLayout, which applies the font to the clock views and the label.
		font = Typeface.createFromAsset(getAssets(), "PointsFont.ttf");
		_updateLayout();
	}
	

	private void _updateLayout(){
		setContentView(R.layout.alarm_alert);
		body = (LinearLayout)findViewById(R.id.body);
		label_base = (LinearLayout)findViewById(R.id.label_base);
		time_base = (LinearLayout)findViewById(R.id.time_snooze);
		slider_base = (RelativeLayout)findViewById(R.id.slider_base);
		time = (TextView)findViewById(R.id.time);
		type = (TextView)findViewById(R.id.type);
		sec = (TextView)findViewById(R.id.sec);
		slider = (TextView)findViewById(R.id.slider);
		time.setTypeface(font);
		type.setTypeface(font);
		sec.setTypeface(font);
		
		time.setTextColor(Settings.styleColor);
		type.setTextColor(Settings.styleColor);
		sec.setTextColor(Settings.styleColor);
		
		body.setOnClickListener(this);
		slider_base.setOnTouchListener(this);
		text = new SnoozeLabel(this);
		label_base.addView(text);
		text.setLabel(snooze_tr, label, font);
		// The anonymous subclass routes the end of the countdown to stopTimerSnooze.
		snooze =  new SnoozeTimer(this){
			@Override
			public void stopSnooze(){
				stopTimerSnooze();
			}
		};
		time_base.addView(snooze);
	}
	
	private void _getSnoozeTime(){
		snooze_time = Settings.snoozeTime;
	}
	
	private void _getAlarmData(int n){
		iodata = new IOData(getApplicationContext());
		iodata.readData();
		Alarm alarm = iodata.getHistory().getAlarm(n);
		snooze_tr = alarm.getSnooze();
		vibro_tr = alarm.getVibrate();
		label = alarm.getLabel();
		sound = alarm.getRingtone();
		if (snooze_tr) _getSnoozeTime();
		// A one-shot alarm is switched off and saved, so it will not ring again.
		if (alarm.isNeverDays()){
			alarm.setActivate(false);
			ListAlarm la = iodata.getHistory();
			la.updateAlarm(alarm, n);
			iodata.setHistory( la );
			iodata.writeData();
		}
	}

	private void _getTimerData(){
		snooze_tr = false;
		label = getString(R.string.timer);
		// Sound is an Integer raw resource here. startMusic also accepts a File.
		sound = R.raw.digital_beep;
	}
	
	private void _setTime(){
		Date d = new Date( System.currentTimeMillis() );
		int h = d.getHours();
		int m = d.getMinutes();
		int s = d.getSeconds();
		// Ticks come every 500 ms, so each second appears twice. s_tmp keeps the countdown update
		// to once per second.
		if (snooze != null && s != s_tmp  && snooze.isShow()){
			snooze.updateTime();
			s_tmp = s;
		}
		// 12-hour mapping: h=0 gives 12 AM, h=12 gives 12 PM, h=15 gives 03 PM.
		if(Settings.time12Hour){
			if(type.getVisibility() == View.INVISIBLE) type.setVisibility(View.VISIBLE);
			if(h == 0){
				type.setText(getString(R.string.am));
				time.setText(String.format("%02d:%02d", 12, m));
			}else if(h < 12){
				type.setText(getString(R.string.am));
				time.setText(String.format("%02d:%02d", h, m));
			}else if(h == 12){
				type.setText(getString(R.string.pm));
				time.setText(String.format("%02d:%02d", 12, m));
			}else{
				type.setText(getString(R.string.pm));
				time.setText(String.format("%02d:%02d", h-12, m));
			}
		}else{
			if(type.getVisibility() == View.VISIBLE) type.setVisibility(View.INVISIBLE);
			time.setText(String.format("%02d:%02d", h, m));
		}	
		sec.setText(String.format(":%02d", s));		
	}
	
	
	@Override
	public void onStart(){
		// A countdown already running when the screen restarts is shown again instead of ringing.
		if (SnoozeTimer.th_run){
			text.hide();
			snooze.show(0);
			// Values below 1, including the 0 left when snooze was never loaded, are raised to 1.
			if (snooze_time < 1 ) snooze.setTimeSnooze(1);
			else snooze.setTimeSnooze(snooze_time);
		}else {
			snooze.hide();
			text.show(1);
			startMusic();
			startVibro();
		}
		Show = true;
		super.onStart();
		// A fresh Timer each time, since onStop cancels the old one and a cancelled Timer cannot
		// be reused.
		timer = new Timer();
		TimerTask timerTask = new TimerTask(){
			public void run() {
				message.sendMessage(message.obtainMessage(1));
		    }
		};
		timer.schedule(timerTask, 0, 500);
	}
	
	@Override
	public void onStop(){
		Show = false;
		if (timer != null){
			timer.cancel();
		}
		// Leaving the screen silences sound and vibration. onStart rings again unless a snooze is
		// running.
		stopMusic();
		super.onStop();
	}

	private void _nextAlarm(){
		if (iodata == null){
			iodata = new IOData( getApplicationContext() );
			iodata.readData();
		}
		int tmp  = iodata.getHistory().nextTime();
		int n = iodata.getHistory().nextTimeId();
		RingAlarm	service = RingAlarm.getIntents(this);
		// A positive nextTime means an upcoming alarm with id n. Otherwise all scheduled alarms
		// are cleared.
		if (tmp > 0){
			service.setTimeAlarm(tmp ,n );
		} else {
			service.clearAlarms();
		}
	}
		
	
	private void startMusic(){
		// A player that rang on while this screen was stopped is released before the new one.
		stopMusic();
		startVibro();		
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		int val = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);		
		// Volumes above 3 are kept, and lower ones are raised to half the maximum: max 15 with
		// current 2 gives 7.
		if (val > 3){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);
		}else{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max/2, 0);
		}
		try{
			try{
				if ((sound instanceof Integer)){						
					// This resource is not looped. When it completes, it seeks to 22944 ms and
					// plays on from there.
					if (((Integer)sound).equals(R.raw.progressive)){
						mp = MediaPlayer.create(getApplicationContext(), ((Integer)sound).intValue() );
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener () {
							@Override
							public void onCompletion(MediaPlayer m) {
								mp.seekTo(22944);
								mp.setVolume(1, 1);
								mp.start();
							}
						});
					}else{
						mp = MediaPlayer.create(getApplicationContext(), ((Integer)sound).intValue() );
						mp.setLooping(true);
					}
	            } else if (sound instanceof File){
	            	mp = MediaPlayer.create(getApplicationContext(), Uri.parse(((File)sound).getPath()) );
	            	mp.setLooping(true);
	            }
				// If sound matched no branch or create failed, mp is null here. The
				// NullPointerException is caught, so nothing plays.
				mp.setVolume(1, 1);
				mp.start();
			} catch(IllegalArgumentException e){			
			}
		} catch(IllegalStateException e){
		}  catch(NullPointerException e){
		}		
	}
	
	
	private void stopMusic(){
		stopVibro();
		if( mp != null ) 
			mp.release();
		mp = null;
	}
	
	private Vibrator v = null;
	private void startVibro(){
		if (vibro_tr){
			v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// With repeat index 0, the 500 ms off/on pattern loops until cancel.
			long[] tt = new long[] {500, 500, 500, 500, 500, 500};
			v.vibrate(tt, 0);
		}
	}
	
	private void stopVibro(){
		// v is set only when vibration is enabled.
		if (v != null) v.cancel();
	}
	
	/**
	 * Back does nothing, so the slider is the only way to dismiss the alert.
	 */
	@Override
	public void onBackPressed() {
	   
	}
	
	
	@Override
	public void  onDestroy(){
		super.onDestroy();			
	}
	
	@Override 
	public void onResume(){
		super.onResume();

	}
		
	
	@Override
	public void onClick(View v) {
		// Acts only while the label shows and snooze is allowed, so taps during a countdown do
		// nothing.
		if (text != null && text.isShow() && snooze_tr){
			Analytics.event( Analytics.Event.Snooze_On );
			stopMusic();
			text.hide();
			snooze.show(0);
			if ( snooze_time < 1) snooze.setTimeSnooze(1);
			else snooze.setTimeSnooze(snooze_time);
		}
	}
	
	
	// resting left margin of the slider, restored when it is released
	private int otstup = 0;
	/**
	 * True only when the press began right of the slider's left margin.
	 */
	private boolean moving = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	_downSlider(event.getX());
        	break;
        case MotionEvent.ACTION_MOVE:
        	_moveSlider(event.getX());
	       	break;
        case MotionEvent.ACTION_UP:
        	_upSlider();
	       	break;
		}		
		// Consuming every event keeps the MOVE and UP events coming to this view.
		return true;
	}	
	
	private void _downSlider(float x){
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
		if (x > param.leftMargin){
			moving = true;
			// Puts the slider 40 px left of the finger.
			param.leftMargin = (int)x - 40;
			slider.setLayoutParams(param);
		}
	}
	
	private void _moveSlider(float x){
		if (moving){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
			param.leftMargin = (int)x - 40;
			slider.setLayoutParams(param);
			// Example: dragging to x=25 sets the margin to -15 and dismisses the alert.
			if (x <= 30){
				if (id >= 0) {
					Analytics.event( Analytics.Event.Close_Alarm );
				} else {
					Analytics.event( Analytics.Event.Close_Timer );
				}
				snooze.stopThread();
				stopMusic();
				// The lock exists only if AlarmReceiver fired while the screen was off.
				if (AlarmReceiver.kl != null) AlarmReceiver.kl.reenableKeyguard();
				id = -1;
				finish();
			}
		}
	}
	private void _upSlider(){
		moving = false;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
		param.leftMargin = otstup;
		slider.setLayoutParams(param);
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
		// Read after layout, once the slider's resting margin is known, so _upSlider can restore
		// it.
		otstup = param.leftMargin;
	}

	/**
	 * Called when the snooze countdown ends. It swaps the countdown back for the label and rings
	 * again.
	 */
	private void stopTimerSnooze(){
		Analytics.event( Analytics.Event.Snooze_Off );
		snooze.hide();
		text.show(1);
		startMusic();
	}
}
