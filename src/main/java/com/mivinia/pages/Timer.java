/*
 * Keeps a countdown in minutes. A start records the end time, registers a one-shot RTC_WAKEUP
 * broadcast to AlarmReceiver under request code -25 and launches a polling thread; a stop cancels
 * that broadcast and resets the static state. On expiry the thread posts message 2, and the static
 * handler clears the running flag and resets the button on its own thread. Main is told of each
 * press through activeTimer.
 */
package com.mivinia.pages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.mivinia.component.settings.NumberPicker;
import com.mivinia.component.settings.NumberPickerHor;
import com.vallarel.clockpro.AlarmReceiver;
import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

/**
 * Countdown page. It schedules a wake-up alarm that fires AlarmReceiver, while a polling thread
 * resets the button once time has passed. State is static and survives rebuilds.
 */
public class Timer extends PageAdapter implements View.OnClickListener, NumberPicker.OnChangedListener{

	private static NumberPickerHor duration;
	private static Button button;
	/**
	 * Volatile because the polling thread reads it; true between a start and either a stop or
	 * message 2.
	 */
	private static volatile boolean _is_rining = false;
	private static Context con = null;
	private static long _end_time = -1;
	/**
	 * Holds the picker minutes right after a start, then the seconds left as the thread updates
	 * it, and -1 after a stop; its first value, 20, seeds default_time.
	 */
	private static int _delta = 20;
	private static int default_time=_delta;
	private static volatile Thread _Th = null;
	private PendingIntent pending;
	private static AlarmManager alarmManager;
	private Intent intent;

	private static Handler _message = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The thread can post message 2 several times before the flag clears; each one repeats
			// the reset.
			if (msg.what == 2) {
				_is_rining = false;
				_setRunning(false);
			}

		}

	};
	private  OnActiveTimerListener listener;
	

	public Timer(Context context) {
		this(context, null);
	}

	public Timer(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.timer);
		con = context;
		duration = (NumberPickerHor) view.findViewById(R.id.duration);
		button = (Button) view.findViewById(R.id.button);
		duration.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		duration.setRange(1, 180);
		duration.setCurrent(default_time);
		duration.setOnChangeListener(this);
		button.setOnClickListener(this);
		// Restores the running or stopped look after a rebuild; because _Th is still set, no
		// second thread starts.
		_setRunning(_is_rining);
		listener = (Main) context;

	}

	public void showAnimation() {
		Analytics.page(Analytics.Page.TIMER);
		super.showAnimation(460);

	}

	public static boolean isRunning() {
		return _is_rining;
	}

	@Override
	public void onClick(View v) {
		if (_is_rining) {
			_is_rining = false;
			clearAlarms();
			_setRunning(false);
		} else {
			_is_rining = true;
			_delta = duration.getCurrent();
			duration.setCurrent(_delta < 0 ? 0 : _delta);
			// Example: 15 minutes puts the alarm 900,000 ms from now.
			_end_time = System.currentTimeMillis() + duration.getCurrent() * 60000;
			alarmManager = (AlarmManager) con
					.getSystemService(Context.ALARM_SERVICE);

			intent = new Intent();
			intent.setClass(con,AlarmReceiver.class);
			intent.putExtra("alarm_id", -25);
			// Request code -25 and the same receiver class let clearAlarms rebuild a matching
			// PendingIntent.
			pending = PendingIntent.getBroadcast(con, -25, intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, _end_time, pending);
			_setRunning(true);
		}
		if (listener != null) {
			listener.activeTimer(_is_rining);
		}

	}

	private static void _setRunning(boolean tr) {
		if (tr) {
			Analytics.event(Analytics.Event.Play_T);
			Analytics.data(Analytics.DataType.Timer,duration.getCurrent());
			button.setText(R.string.stop);
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.but_timer_stop);
			if (_Th == null) {
				// Counts down the remaining time and resets the timer when it runs out
				_Th = new Thread(new Runnable() {
					public void run() {
						// Polls about every 450 ms and keeps posting message 2 after expiry until
						// the handler clears _is_rining; a stop or a new start, which clear or
						// replace _Th, also ends it.
						while (_is_rining && _Th == Thread.currentThread()) {
							_delta = (int) ((_end_time - System
									.currentTimeMillis()) / 1000);
							try {
								if (_delta <= 0) {
									Thread.sleep(200);
									_message.sendMessage(_message
											.obtainMessage(2));

								}
								Thread.sleep(450);
							} catch (InterruptedException e) {
							}

						}

					}
				});
				_Th.start();
			}
		} else {
			Analytics.event(Analytics.Event.Stop_T);
			button.setText(R.string.start);
			button.setTextColor(Color.BLACK);
			button.setBackgroundResource(R.drawable.but_timer_start);
			_Th = null;
			_delta = -1;
			_end_time = -1;
		}
		// The picker is locked while the timer runs.
		duration.setEnabled(!tr);
	}

	public void clearAlarms() {
		// A page built after the start has no pending of its own, so it builds one with the same
		// receiver and request code before cancelling.
		if (pending == null) {
			intent = new Intent();
			intent.setClass(con, AlarmReceiver.class);
			intent.putExtra("alarm_id", -25);
			pending = PendingIntent.getBroadcast(con, -25, intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 60000, pending);
		}
		alarmManager.cancel(pending);

	}

	public static synchronized long getEndTime() {
		return _end_time;
	}

	/**
	 * Seconds left while running, or -1 after a stop.
	 */
	public static synchronized int GetDelta() {
		return _delta;
	}
	
	public interface OnActiveTimerListener {

		public void activeTimer(boolean tr);

	}

	@Override
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		Analytics.event(Analytics.Event.Select_Duration_T);
		
	}

}
