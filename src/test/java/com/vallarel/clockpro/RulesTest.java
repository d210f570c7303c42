/*
 * Checks rules that need little or no UI. ListAlarm.nextTime gives minutes from the start of today
 * to the next ring, or -1 when no alarm is active, and nextTimeId gives that alarm's index.
 * Converter turns day flags and minutes of the day into text, and EditAlarm turns 12-hour pickers
 * into minutes of the day. The static Settings.time12Hour and EditAlarm.TypeShow are set back at
 * the end of the tests that change them.
 */
package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.alarm;
import static com.vallarel.clockpro.TestSupport.list;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mivinia.clock.components.EditAlarm;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.component.settings.NumberPicker;
import com.mivinia.core.Converter;
import com.mivinia.core.Time;
import com.mivinia.pages.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	static int next(Alarm... alarms) {
		return list(alarms).nextTime();
	}

	@Test
	public void nextTimeFindsTheComingDayAndMinute() {
		Time now = new Time();
		// cut is used as the current minute of the day and today as the weekday, from 0 to 6.
		int cut = now.getTimes();
		int today = now.getDay();
		// This wraps past the end of the week: a today of 6 gives (6 + 2) % 7 = 1.
		int in2days = (today + 2) % 7;
		assertEquals(-1, next());
		assertEquals(-1, next(alarm(cut, false)));
		// a one-time alarm rings every day: not again today at this very minute, so tomorrow
		assertEquals(24 * 60 + cut, next(alarm(cut, true)));
		// 2 * 1440 + 100 = 2980 minutes from today's start, which is 01:40 two days on.
		assertEquals(2 * 24 * 60 + 100, next(alarm(100, true, in2days)));
		// repeating only today, at a minute already reached: a week on
		assertEquals(7 * 24 * 60 + cut, next(alarm(cut, true, today)));
		// the earlier of two on the same coming day, and its index in the sorted list
		ListAlarm l = list(alarm(900, true, in2days), alarm(300, true, in2days), alarm(200, false, in2days));
		// The inactive alarm at 200 is skipped, so 300 wins: 2880 + 300 = 3180.
		assertEquals(2 * 24 * 60 + 300, l.nextTime());
		assertEquals(1, l.nextTimeId());
	}

	@Test
	public void converterNamesDaysAndTimes() {
		Activity c = Robolectric.buildActivity(Activity.class).get();
		boolean[] days = new boolean[7];
		assertEquals("Never", Converter.getStringDays(days, c));
		// Index 0 is Sunday, so flags 1 and 3 read as Mon, Wed. Flags 1 to 5 give Weekdays, all
		// seven give Every day, and only 0 and 6 give Weekends.
		days[1] = days[3] = true;
		assertEquals("Mon, Wed", Converter.getStringDays(days, c));
		days[2] = days[4] = days[5] = true;
		assertEquals("Weekdays", Converter.getStringDays(days, c));
		days[0] = days[6] = true;
		assertEquals("Every day", Converter.getStringDays(days, c));
		assertEquals("Weekends", Converter.getStringDays(new boolean[] { true, false, false, false, false, false, true }, c));

		Settings.time12Hour = true;
		// The argument is minutes of the day. 30 is hour 0, shown as 12 AM; 719 is 11:59; 720 is
		// noon; 785 is 13:05, shown as 01:05 PM.
		assertEquals("12:30 AM", Converter.getStringTime(30));
		assertEquals("11:59 AM", Converter.getStringTime(719));
		assertEquals("12:00 PM", Converter.getStringTime(720));
		assertEquals("01:05 PM", Converter.getStringTime(785));
		Settings.time12Hour = false;
		assertEquals("00:30", Converter.getStringTime(30));
		assertEquals("13:05", Converter.getStringTime(785));
		// This is put back because the static field is shared with later tests, such as MainTest's
		// hh:mm clock.
		Settings.time12Hour = true;
	}

	@Test
	public void editorTurnsTwelveHourPickersIntoMinutesOfTheDay() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// close() is emptied so the editor can be used on its own.
		EditAlarm edit = new EditAlarm(main) {
			public void close() {}
		};
		NumberPicker hour = edit.findViewById(R.id.hour);
		TextView ampm = edit.findViewById(R.id.am_pm);
		// Hour 12 in AM is 0 minutes, the same hour in PM is 720, and hour 1 in PM is 780.
		hour.setCurrent(12);
		assertEquals(0, edit.getAlarm().getTime());
		ampm.performClick();
		assertEquals("PM", ampm.getText().toString());
		assertEquals(12 * 60, edit.getAlarm().getTime());
		hour.setCurrent(1);
		assertEquals(13 * 60, edit.getAlarm().getTime());

		// 00:30 is shown as 12 AM, and 12:05 as 12 PM, which reads back as 725 minutes.
		edit.setData(alarm(30, true), 0);
		assertEquals(12, hour.getCurrent());
		assertEquals("AM", ampm.getText().toString());
		edit.setData(alarm(12 * 60 + 5, true), 0);
		assertEquals(12, hour.getCurrent());
		assertEquals("PM", ampm.getText().toString());
		assertEquals(12 * 60 + 5, edit.getAlarm().getTime());
		// This is put back to -1 so later tests start from that value.
		EditAlarm.TypeShow = -1;
	}
}
