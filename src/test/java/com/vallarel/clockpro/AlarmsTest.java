package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.pages.ListAlarms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Epoch millis of the next 23:00 from now. */
	static long next2300() {
		Calendar c = Calendar.getInstance();
		boolean past = c.get(Calendar.HOUR_OF_DAY) >= 23;
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (past) c.add(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}

	static ShadowAlarmManager.ScheduledAlarm scheduled(Context c) {
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	@Test
	public void addedAlarmIsListedSavedScheduledAndShownOnHome() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((LinearLayout) main.findViewById(R.id.icons)).getChildAt(0).performClick();
		idle(5000);
		ListAlarms page = (ListAlarms) Menu.oldPage;
		page.findViewById(R.id.add).performClick();
		idle(2000);
		// 01 AM at first: down twice gives 11, then PM
		ViewGroup hour = page.findViewById(R.id.hour);
		hour.findViewById(R.id.decrement).performClick();
		hour.findViewById(R.id.decrement).performClick();
		page.findViewById(R.id.am_pm).performClick();
		page.findViewById(R.id.but2).performClick();
		idle(2000);

		ListView list = page.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		TextView rowTime = list.getAdapter().getView(0, null, list).findViewById(R.id.time);
		assertEquals("11:00 PM", rowTime.getText().toString());

		IOData io = new IOData(main);
		io.readData();
		assertEquals(23 * 60, io.getHistory().getAlarm(0).getTime());

		ShadowAlarmManager.ScheduledAlarm alarm = scheduled(main);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(next2300(), alarm.getTriggerAtMs());

		ViewGroup home = main.findViewById(R.id.show_alarms);
		assertEquals("11:00 PM", ((TextView) home.getChildAt(0).findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void bootReschedulesSavedAlarm() {
		Context c = RuntimeEnvironment.getApplication();
		Alarm a = new Alarm();
		a.setTime(23 * 60);
		a.setActivate(true);
		ListAlarm l = new ListAlarm();
		l.addAlarm(a);
		new IOData(c).setHistory(l);

		c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(100);

		assertEquals(next2300(), scheduled(c).getTriggerAtMs());
	}
}
