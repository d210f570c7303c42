package com.vallarel.clockpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.ListAlarm;

import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * Shared steps of the tests: runs the main looper, touches views, and clears the statics that
 * live longer than one Robolectric application.
 */
final class TestSupport {
	private TestSupport() {}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps this icon of Main's home row and lets the menu and its page slide in; gives the page. */
	static View open(Main main, int icon) {
		((ViewGroup) main.findViewById(R.id.icons)).getChildAt(icon).performClick();
		idle(5000);
		return Menu.oldPage;
	}

	/** Lets the activities' own timers, which run in real time, post a tick, then runs it. */
	static void tick() throws InterruptedException {
		Thread.sleep(1100);
		idle(100);
	}

	static void touch(View v, int action, float x) {
		touch(v, action, x, 5);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Static state lives as long as the process: RingAlarm keeps the first Context it is given, and
	 * each test has an application of its own.
	 */
	static void reset() throws Exception {
		set(RingAlarm.class, "rings", null);
		set(RingAlarm.class, "pending", null);
		RingAlarm.clearTime();
		Menu.oldPage = null;
		Menu.setRunAnim(false);
		Main.menu_open = -1;
		set(com.mivinia.pages.SleepMachine.class, "playlist", new java.util.ArrayList<Object>());
		set(com.mivinia.pages.SleepMachine.class, "s_b", null);
	}

	/** An alarm at this minute of the day, repeating on these weekdays (0 is Sunday); none, one-time. */
	static Alarm alarm(int time, boolean active, int... days) {
		Alarm a = new Alarm();
		a.setTime(time);
		a.setActivate(active);
		for (int d : days) a.getDays()[d] = true;
		return a;
	}

	static ListAlarm list(Alarm... alarms) {
		ListAlarm l = new ListAlarm();
		for (Alarm a : alarms) l.addAlarm(a);
		return l;
	}

	static ShadowAlarmManager.ScheduledAlarm scheduled(Context c) {
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** Whether the analytics stand-in has logged a hit holding this text. */
	static boolean reported(String text) {
		return org.robolectric.shadows.ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
				.anyMatch(item -> item.msg.contains(text));
	}

	/** A field of this class or of the nearest superclass that declares it, made accessible. */
	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	static Object get(Object o, String name) throws Exception {
		return field(o.getClass(), name).get(o);
	}
}
