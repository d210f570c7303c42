/*
 * Checks Main's home screen and its menu panel under Robolectric: the clock text and weekday
 * highlight, the icons, the menu staying open across a recreate, switching tabs, closing by close
 * line, close box and back, and the idle timeout. TestSupport.open(main, n) opens the menu on page
 * n, and Menu.oldPage, a static field, is read as the page currently shown. The waits after each
 * step let the menu finish showing or hiding before it is checked.
 */
package com.vallarel.clockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.vallarel.clockpro.TestSupport.idle;
import static com.vallarel.clockpro.TestSupport.tick;
import static com.vallarel.clockpro.TestSupport.touch;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.pages.ListAlarms;
import com.mivinia.pages.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void startShowsClockWeekdayAndIcons() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle(1000);
		TextView time = main.findViewById(R.id.time);
		// The clock shows the 12-hour form with leading zeros, matching "hh:mm" for now.
		assertEquals(new SimpleDateFormat("hh:mm").format(new Date()), time.getText().toString());
		// Date.getDay() gives 0 for Sunday, and the test relies on the day views having
		// consecutive ids starting at day0; today's view takes the style color.
		assertEquals(Settings.styleColor, ((TextView) main.findViewById(R.id.day0 + new Date().getDay())).getCurrentTextColor());
		// The full build shows four icons.
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.icons)).getChildCount());
	}

	@Test
	public void iconOpensMenuPageAndCloseLineHidesIt() {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		TestSupport.open(main, 0);
		assertTrue(main.menu.isShowing());
		assertTrue(Menu.oldPage instanceof ListAlarms);

		// After the activity is recreated, the menu is still open on the same alarm list page.
		c.recreate();
		main = c.get();
		idle(5000);
		assertTrue(main.menu.isShowing());
		assertTrue(Menu.oldPage instanceof ListAlarms);

		// the Settings tab switches the page
		View tab = ((LinearLayout) main.menu.findViewById(R.id.menu)).getChildAt(3).findViewById(R.id.base_button);
		// The tab reacts to a touch down followed by a touch up, as a finger would give.
		touch(tab, MotionEvent.ACTION_DOWN, 5);
		touch(tab, MotionEvent.ACTION_UP, 5);
		idle(5000);
		assertTrue(Menu.oldPage instanceof Settings);

		// An ACTION_UP on close_line alone closes the menu and sets it to GONE.
		touch(Menu.oldPage.findViewById(R.id.close_line), MotionEvent.ACTION_UP, 5);
		idle(5000);
		assertFalse(main.menu.isShowing());
		assertEquals(View.GONE, main.menu.getVisibility());

		TestSupport.open(main, 1);
		touch(main.menu.findViewById(R.id.close_box), MotionEvent.ACTION_UP, 5);
		idle(5000);
		assertFalse(main.menu.isShowing());
	}

	@Test
	public void backClosesTheMenuThenEndsTheApp() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.open(main, 3);
		// The first back only closes the menu. The second one finishes the activity.
		main.onBackPressed();
		idle(5000);
		assertFalse(main.menu.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aMinuteWithoutTouchesClosesTheMenuAndDimsWhenPowerSaveIsOff() throws Exception {
		// Power save is written to the default preferences before Main is built, so Main starts
		// with it off.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Settings.POWER, false).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		View icon = ((LinearLayout) main.findViewById(R.id.icons)).getChildAt(0);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// The touches go through the activity's dispatchTouchEvent and not straight to the icon,
		// so Main sees them as user activity.
		main.dispatchTouchEvent(down);
		icon.performClick();
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(5000);
		tick();
		assertTrue(main.menu.isShowing());
		// Setting timeEndAction to a moment already past stands in for a minute without touches.
		// The next tick closes the menu and sets the window brightness to 0.09.
		TestSupport.field(Main.class, "timeEndAction").set(main, System.currentTimeMillis() - 1);
		tick();
		assertFalse(main.menu.isShowing());
		assertEquals(0.09f, main.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
