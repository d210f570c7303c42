/*
 * Covers the ringing screen AlarmMessage and the timer's alarm under Robolectric. fire() repeats
 * what happens when a scheduled alarm goes off: it hands the intent to AlarmReceiver, builds the
 * activity the receiver started, and keeps its controller for later stop and start calls. The
 * player is AlarmMessage's static field mp, read by reflection; it is null while nothing rings.
 * The first test runs one alarm through ringing, two snoozes and the slider dismiss. The other two
 * start the timer, then either stop it or let it run out.
 */
package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.alarm;
import static com.vallarel.clockpro.TestSupport.idle;
import static com.vallarel.clockpro.TestSupport.list;
import static com.vallarel.clockpro.TestSupport.scheduled;
import static com.vallarel.clockpro.TestSupport.tick;
import static com.vallarel.clockpro.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.components.SnoozeTimer;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.pages.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	private Application app;
	private ActivityController<AlarmMessage> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// Every source the alert loads gets a length of 1000 ms and no prepare delay, so the
		// players can start playing.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	boolean keyguardOn() {
		return shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test")).isEnabled();
	}

	static MediaPlayer player() throws Exception {
		return (MediaPlayer) TestSupport.field(AlarmMessage.class, "mp").get(null);
	}

	/** What the system does when the scheduled alarm goes off: the receiver opens the alert. */
	AlarmMessage fire(Intent scheduled) {
		// The receiver is called directly with the saved intent, so the alert gets the same extras
		// the system would deliver.
		new AlarmReceiver().onReceive(app, scheduled);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmMessage.class.getName(), started.getComponent().getClassName());
		controller = Robolectric.buildActivity(AlarmMessage.class, started).setup();
		idle(1000);
		return controller.get();
	}

	@Test
	public void alarmRingsSnoozesRingsAgainAndSliderDismisses() throws Exception {
		Alarm a = alarm(6 * 60, true);
		a.setSnooze(true);
		a.setVibrate(true);
		a.setLabel("Wake up");
		new IOData(app).setHistory(list(a));

		// The boot receiver schedules the saved alarm. Its PendingIntent holds the intent that
		// fire() replays.
		new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The screen is off before the alarm rings, and the alert must turn the keyguard off.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		AlarmMessage alert = fire(shadowOf(scheduled(app).operation).getSavedIntent());
		assertFalse(keyguardOn());
		assertTrue(player().isPlaying());
		// no sound was chosen for this alarm: the default beep
		assertEquals(R.raw.digital_beep, shadowOf(player()).getSourceResId());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals("Wake up", ((TextView) alert.findViewById(R.id.textView3)).getText().toString());
		IOData io = new IOData(app);
		io.readData();
		// Once this alarm has rung it is saved as inactive.
		assertFalse(io.getHistory().getAlarm(0).getActivate());

		alert.findViewById(R.id.body).performClick();
		tick();
		assertNull(player());
		TextView dial = ((LinearLayout) alert.findViewById(R.id.time_snooze)).findViewById(R.id.time);
		String first = dial.getText().toString();
		// A tap on the body snoozes: the player is released and the dial counts down under a
		// minute. Both readings have the fixed form mm:ss, so a later one such as "00:58" sorts
		// before "00:59".
		assertTrue(dial.isShown() && first.startsWith("00:5"));
		tick();
		assertTrue(dial.getText().toString().compareTo(first) < 0);

		// the end of the snooze minute, as the dial's thread reports it
		SnoozeTimer snooze = (SnoozeTimer) TestSupport.get(alert, "snooze");
		// Stopping the thread first leaves the handler message below as the only end signal.
		snooze.stopThread();
		((Handler) TestSupport.get(snooze, "_message")).sendEmptyMessage(8);
		idle(1000);
		assertTrue(player().isPlaying());

		// snoozed again, and the snooze ends while the alert is stopped: one player rings on its return
		alert.findViewById(R.id.body).performClick();
		tick();
		// The alert is stopped before the snooze ends, so the ring is prepared while it is
		// stopped. On start, the player made then must be released (END) and a single new one
		// plays.
		controller.stop();
		snooze.stopThread();
		((Handler) TestSupport.get(snooze, "_message")).sendEmptyMessage(8);
		idle(1000);
		MediaPlayer rang = player();
		controller.start();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(rang).getState());
		assertTrue(player().isPlaying());

		View slider = alert.findViewById(R.id.slider_base);
		// A drag that starts at x 300 and moves to x 20 dismisses the alert and brings the
		// keyguard back.
		touch(slider, MotionEvent.ACTION_DOWN, 300);
		touch(slider, MotionEvent.ACTION_MOVE, 20);
		assertTrue(alert.isFinishing());
		assertTrue(keyguardOn());
	}

	@Test
	public void timerStartSchedulesMinus25AndItsAlarmOpensTimerAlert() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Timer page = (Timer) TestSupport.open(main, 2);
		Button button = page.findViewById(R.id.button);
		long before = System.currentTimeMillis();
		button.performClick();
		tick();
		assertEquals(app.getString(R.string.stop), button.getText().toString());
		ShadowAlarmManager.ScheduledAlarm s = scheduled(app);
		assertEquals(AlarmManager.RTC_WAKEUP, s.getType());
		// The trigger must lie within 5 s after 20 minutes from the click, which covers the time
		// taken by the click and the tick.
		assertTrue(s.getTriggerAtMs() >= before + 20 * 60000 && s.getTriggerAtMs() <= before + 20 * 60000 + 5000);
		Intent scheduled = shadowOf(s.operation).getSavedIntent();
		// The timer's alarm carries id -25. With 0 as the default, a missing extra would fail this
		// check.
		assertEquals(-25, scheduled.getIntExtra("alarm_id", 0));
		TextView home = ((LinearLayout) main.findViewById(R.id.show_alarms)).getChildAt(0).findViewById(R.id.time);
		assertEquals("20 MIN", home.getText().toString());

		AlarmMessage alert = fire(scheduled);
		assertEquals(app.getString(R.string.timer), ((TextView) alert.findViewById(R.id.textView3)).getText().toString());
		assertTrue(player().isPlaying());

		// Stopping the timer removes its schedule and hides its row on the home screen.
		button.performClick();
		assertEquals(app.getString(R.string.start), button.getText().toString());
		assertNull(scheduled(app));
		assertFalse(home.isShown());
	}

	@Test
	public void timerRunningOutResetsItsButtonAndHomeRow() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Button button = TestSupport.open(main, 2).findViewById(R.id.button);
		button.performClick();
		tick();
		View home = ((LinearLayout) main.findViewById(R.id.show_alarms)).getChildAt(0);
		assertTrue(home.isShown());

		// Setting the static _end_time to now makes the timer count as run out. The ticks then let
		// it reset its button and the home row.
		TestSupport.set(Timer.class, "_end_time", System.currentTimeMillis());
		tick();
		tick();
		assertFalse(Timer.isRunning());
		assertEquals(app.getString(R.string.start), button.getText().toString());
		assertFalse(home.isShown());
	}
}
