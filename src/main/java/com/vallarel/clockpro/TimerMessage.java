/*
 * Full-screen alert for a finished timer: it loops a beep, shows the current clock time refreshed
 * twice a second, and closes only when the user drags a slider to the left edge. onCreate loads
 * the fixed timer data, then builds the layout, which starts the sound. onStart restarts the sound
 * if it was released and schedules a Timer whose task posts to the Handler, so _setTime runs on
 * the UI thread; onStop cancels the Timer and releases the player. The touch handlers share the
 * moving flag and otstup, the slider's resting margin read when window focus changes.
 */
package com.vallarel.clockpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinia.clock.components.SnoozeLabel;
import com.mivinia.pages.Settings;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerMessage extends Activity implements View.OnClickListener, View.OnTouchListener {

	public Typeface font;
	/**
	 * True from onCreate until onDestroy, and readable by other classes without an instance.
	 */
	public static boolean Show = false;
	/**
	 * Alarm id from the launching intent, -1 when the extra is absent; dismissal resets it to -1.
	 */
	public static int id = 0;
	
	private LinearLayout body;
	private TextView time;
	private TextView sec;
	private TextView type;
	private TextView slider;

	private SnoozeLabel text;
	private LinearLayout label_base;
	private RelativeLayout slider_base;
	
	private MediaPlayer mp = null;
	
	private boolean snooze_tr = false;
	private Object sound = null;
	private String label = "";
	
	public Timer timer = null;
	/**
	 * Timer tasks run off the main thread, so they only post here and the views are updated on the
	 * thread that created this Handler.
	 */
	private Handler message = new Handler(){
		@Override
		public void handleMessage(Message msg){
			_setTime();
		}		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Analytics.start(this);
		Settings.setContext(this);
		
		Show = true;
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		id = bundle.getInt("alarm_id", -1);
		
		Analytics.page(Analytics.Page.TIMER_ALERT);
		
		// Must run before _updateLayout, which passes label and snooze_tr to the label view and
		// whose startMusic reads sound.
		_getTimerData();
		
		// Loaded before _updateLayout because that method applies it to three text views and the
		// label.
		font = Typeface.createFromAsset(this.getAssets(), "PointsFont.ttf");
		_updateLayout();
	}
	
	private void _updateLayout() {
		setContentView(R.layout.alarm_alert);
		
		body = (LinearLayout)findViewById(R.id.body);
		
		label_base = (LinearLayout)findViewById(R.id.label_base);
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
		text.show(1);
		
		startMusic();
	}
	
	private void _getTimerData() {
		snooze_tr = false;
		label = getString(R.string.timer);
		sound = R.raw.digital_beep;
	}
	
	private void _setTime() {
		Date d = new Date(System.currentTimeMillis());
		int h = d.getHours();
		int m = d.getMinutes();
		int s = d.getSeconds();
		
		if (Settings.time12Hour) {
			if (type.getVisibility() == View.INVISIBLE)
				type.setVisibility(View.VISIBLE);
					
			// Maps 24-hour to 12-hour, e.g. h=0 shows 12 AM, h=12 shows 12 PM, h=15 shows 03 PM.
			if (h == 0) {
				type.setText(getString(R.string.am));
				time.setText(String.format("%02d:%02d", 12, m));
			} else if (h < 12) {
				type.setText(getString(R.string.am));
				time.setText(String.format("%02d:%02d", h, m));
			} else if (h == 12) {
				type.setText(getString(R.string.pm));
				time.setText(String.format("%02d:%02d", 12, m));
			} else {
				type.setText(getString(R.string.pm));
				time.setText(String.format("%02d:%02d", h-12, m));
			}
		} else {
			if (type.getVisibility() == View.VISIBLE) 
				type.setVisibility(View.INVISIBLE);
			time.setText(String.format("%02d:%02d", h, m));
		}
		sec.setText(String.format(":%02d", s));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStop released the sound; coming back starts it again.
		if (mp == null) startMusic();
		// A fresh Timer each time, since onStop cancels the previous one; delay 0 fills the
		// display at once and the 500 ms period keeps the seconds close to real time.
		timer = new Timer();
    	TimerTask timerTask = new TimerTask(){	
    		@Override		
			public void run() {
    			message.sendMessage(message.obtainMessage(1));
			}
    	};
    	timer.schedule(timerTask, 0, 500);
	}
	
	@Override 
	public void onStop() { 
		if (timer != null) timer.cancel();
		stopMusic();
        super.onStop(); 
    }
	
	private void startMusic() {
		AudioManager am = (AudioManager)this.getSystemService(AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int val = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Keeps a volume above 3, otherwise raises it to half of the maximum, e.g. 7 when the
		// maximum is 15.
		if (val > 3) am.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);
		else am.setStreamVolume(AudioManager.STREAM_MUSIC, max/2, 0);
		try {
			// sound is either a raw resource id or a File; if it is neither or creation fails, the
			// exceptions below are swallowed and the alert stays silent.
			if (sound instanceof Integer)
				mp = MediaPlayer.create(getApplicationContext(), (Integer)sound);
			else if (sound instanceof File)
				mp = MediaPlayer.create(getApplicationContext(), Uri.parse(((File)sound).getPath()));
		    mp.setLooping(true);
		    mp.setVolume(1.0f, 1.0f);
		    mp.start();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (NullPointerException e) {			
		}
	}
	
	private void stopMusic() {
		// Nulling mp lets onStart tell that the sound must be created again.
		if (mp != null) mp.release();
		mp = null;
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored, so the slider is the only way to dismiss the alert.
		return;
	}
	
	@Override
	public void onDestroy() {
		Show = false;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				_downSlider(event.getX());
			break;
			case MotionEvent.ACTION_UP:
				_upSlider();
			break;
			case MotionEvent.ACTION_MOVE:
				_moveSlider(event.getX());
			break;
		}
		// Consuming ACTION_DOWN is what makes the MOVE and UP events of the same gesture arrive
		// here.
		return true;
	}
	
	private void _downSlider(float x) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
		// A drag starts only when the touch lands right of the slider's current left edge; the
		// slider is then placed 40 px left of the finger.
		if (x > param.leftMargin) {
			moving = true;
			param.leftMargin = (int)x - 40;
			slider.setLayoutParams(param);	
		}
	}
	private void _moveSlider(float x) {
		if (moving) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
			param.leftMargin = (int)x - 40;
			slider.setLayoutParams(param);	
			// dragging the slider to the left edge dismisses the alert
			if (x <= 30) {
				// A non-negative id marks an alarm launch; otherwise the close is logged as a
				// timer.
				if (id >= 0) Analytics.event(Analytics.Event.Close_Alarm);
				else Analytics.event(Analytics.Event.Close_Timer);
				stopMusic();
				// Reset before finish so later reads of the static id see no active alarm.
				id = -1;
				finish();
			}
		}
	}
	
	/**
	 * Resting left margin of the slider, restored on every release.
	 */
	private int otstup = 0;
	private boolean moving = false;
	private void _upSlider() {
		moving = false;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
		param.leftMargin = otstup;
		slider.setLayoutParams(param);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
		// Read here because layout has been applied by the time the window gains focus, so the
		// margin is the one from the inflated layout.
		otstup = param.leftMargin;
	}
	
}
