/*
 * Drives the alarm list page from end to end: adding, editing, switching off and deleting alarms,
 * the sound dialog, and the schedule left in the shadow AlarmManager, as well as rescheduling at
 * boot. Expected trigger times come from next(), a plain Calendar calculation that is independent
 * of the app. Tests that need saved alarms write them with IOData.setHistory before Main is built,
 * so the page reads them at start.
 */
package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.alarm;
import static com.vallarel.clockpro.TestSupport.idle;
import static com.vallarel.clockpro.TestSupport.list;
import static com.vallarel.clockpro.TestSupport.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.components.DialogListView;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.pages.ListAlarms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Epoch millis of the next time the clock shows this minute of the day, on this weekday (0 is Sunday) or any. */
	static long next(int minute, int weekday) {
		// The search starts at today's date with the given minute and zeroed seconds, then the
		// loop adds one day at a time until the time is strictly after now and, if a weekday is
		// given, DAY_OF_WEEK minus 1 equals it (Calendar counts Sunday as 1). For example, minute
		// 1380 with weekday 1 on a Sunday at 23:30 moves one day, to Monday 23:00.
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, minute / 60);
		c.set(Calendar.MINUTE, minute % 60);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.getTimeInMillis() <= now || (weekday >= 0 && c.get(Calendar.DAY_OF_WEEK) - 1 != weekday)) c.add(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}

	/**
	 * A weekday of -1 turns the day check off, so the result is the first time after now that the
	 * clock shows that minute.
	 */
	static long next(int minute) {
		return next(minute, -1);
	}

	@Test
	public void addedAlarmIsListedSavedScheduledAndShownOnHome() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListAlarms page = (ListAlarms) TestSupport.open(main, 0);
		ListView list = page.findViewById(R.id.listView1);
		assertEquals(main.getString(R.string.no_alarms), ((TextView) list.getEmptyView()).getText().toString());
		assertTrue(list.getEmptyView().isShown());
		page.findViewById(R.id.add).performClick();
		idle(2000);
		page.findViewById(R.id.repeate).performClick();
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the day list is Monday, as the row text "Mon" shows below. The index follows
		// the weekday numbering that starts at 0 for Sunday.
		shadowOf(days).clickOnItem(1);
		days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		page.findViewById(R.id.label).performClick();
		AlertDialog label = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) shadowOf(label).getView()).setText("Work");
		label.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		// 01 AM at first: down twice gives 11, then PM
		ViewGroup hour = page.findViewById(R.id.hour);
		// The first decrement wraps 01 to 12 and the second gives 11. With PM this becomes 23:00,
		// the 1380 minutes checked in storage.
		hour.findViewById(R.id.decrement).performClick();
		hour.findViewById(R.id.decrement).performClick();
		page.findViewById(R.id.am_pm).performClick();
		page.findViewById(R.id.but2).performClick();
		idle(2000);

		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("11:00 PM", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("Work", ((TextView) row.findViewById(R.id.label)).getText().toString());
		assertEquals("Mon", ((TextView) row.findViewById(R.id.days)).getText().toString());

		// A fresh IOData reads back what was written, so this checks storage and not the page's
		// memory.
		IOData io = new IOData(main);
		io.readData();
		assertEquals(23 * 60, io.getHistory().getAlarm(0).getTime());

		ShadowAlarmManager.ScheduledAlarm alarm = scheduled(main);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// This is the coming Monday at 23:00, or today if today is Monday and 23:00 has not yet
		// passed.
		assertEquals(next(23 * 60, 1), alarm.getTriggerAtMs());

		ViewGroup home = main.findViewById(R.id.show_alarms);
		assertEquals("11:00 PM", ((TextView) home.getChildAt(0).findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void rowTapEditsInPlaceSwitchTurnsOffAndLongPressDeletes() {
		Context app = RuntimeEnvironment.getApplication();
		new IOData(app).setHistory(list(alarm(23 * 60, true), alarm(22 * 60, true)));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListAlarms page = (ListAlarms) TestSupport.open(main, 0);
		ListView list = page.findViewById(R.id.listView1);

		// The rows are ordered by time: position 1 must be the 23:00 alarm that was seeded first,
		// because the edit below ends at 23 * 60 + 1. The id argument equals the position, as the
		// adapter reports.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle(2000);
		assertEquals(app.getString(R.string.edit_alarm), ((TextView) page.findViewById(R.id.title)).getText().toString());
		page.findViewById(R.id.minets).findViewById(R.id.increment).performClick();
		page.findViewById(R.id.but2).performClick();
		idle(2000);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(23 * 60 + 1, ((Alarm) list.getAdapter().getItem(1)).getTime());

		// Switching off row 0, the 22:00 alarm, leaves 23:01 as the only active alarm, so the
		// schedule moves to its next daily time.
		list.getChildAt(0).findViewById(R.id.triger).performClick();
		assertFalse(((Alarm) list.getAdapter().getItem(0)).getActivate());
		assertEquals(next(23 * 60 + 1), scheduled(main).getTriggerAtMs());

		// Item 1 of the long-press menu deletes the row, once the confirmation is accepted.
		assertTrue(list.getChildAt(0).performLongClick());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(23 * 60 + 1, ((Alarm) list.getAdapter().getItem(0)).getTime());

		// after an edit, a new alarm is still reported as a new one
		page.findViewById(R.id.add).performClick();
		idle(2000);
		page.findViewById(R.id.but2).performClick();
		assertTrue(TestSupport.reported("NewAlarmViewController / Save"));
		// Hiding the menu and waiting lets the save finish. Storage then holds the kept 23:01
		// alarm and the new one.
		main.menu.hide();
		idle(3000);
		IOData io = new IOData(app);
		io.readData();
		assertEquals(2, io.getHistory().size());
	}

	@Test
	public void soundPickedThenCancelledIsNotSavedByALaterOk() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListAlarms page = (ListAlarms) TestSupport.open(main, 0);
		page.findViewById(R.id.add).performClick();
		idle(2000);
		TextView sound = page.findViewById(R.id.s_result);
		String beep = sound.getText().toString();
		page.findViewById(R.id.sound).performClick();
		idle(500);
		// The dialog's baseview holds a DialogListView. Tapping the body of its item 2 picks
		// another sound inside the dialog, and the cancel below should drop that pick.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DialogListView) ((ViewGroup) d.findViewById(R.id.baseview)).getChildAt(0)).getItem(2).findViewById(R.id.body).performClick();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		// Reopening the dialog and pressing OK saves whatever sound it starts with, and that must
		// still be the beep.
		page.findViewById(R.id.sound).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(beep, sound.getText().toString());
	}

	@Test
	public void laterAlarmIsSetAtItsOwnTimeInPlaceOfTheEarlierAndClearingEndsIt() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		RingAlarm ring = RingAlarm.getIntents(c);
		ring.setTimeAlarm(24 * 60 + 100, 0);
		ring.setTimeAlarm(24 * 60 + 200, 1);
		ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		// The second call replaces the first alarm rather than adding another, and it carries
		// alarm_id 1.
		assertEquals(1, am.getScheduledAlarms().size());
		// Times count in minutes from the start of the current day, so 24 * 60 + 200 = 1640
		// minutes falls on the next day at 03:20, 98,400,000 ms after the day start.
		assertEquals(RingAlarm.getLongCurrentDay() + (24 * 60 + 200) * 60000L, scheduled(c).getTriggerAtMs());
		assertEquals(1, shadowOf(scheduled(c).operation).getSavedIntent().getIntExtra("alarm_id", -1));

		// a new process knows nothing of the alarm set before, and still clears it
		TestSupport.set(RingAlarm.class, "pending", null);
		// With the pending field null, clearAlarms still cancels the alarm, so it does not depend
		// on that field.
		ring.clearAlarms();
		assertEquals(0, am.getScheduledAlarms().size());
	}

	@Test
	public void bootReschedulesSavedAlarm() {
		Context c = RuntimeEnvironment.getApplication();
		new IOData(c).setHistory(list(alarm(23 * 60, true)));

		// The boot broadcast alone has to bring the saved 23:00 alarm back into the AlarmManager.
		c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(100);

		assertEquals(next(23 * 60), scheduled(c).getTriggerAtMs());
	}
}
