/*
 * Exercises the Settings page, opened in the menu of a new Main before each test, under
 * Robolectric's native graphics mode, where the panel touches give the colors checked here. The
 * first test sets a color, the snooze duration, the 12-hour mode and power save. It checks that
 * each applies at once to the home screen and is still set after the activity is recreated. The
 * second maps which touch points on the color panel give white.
 */
package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.idle;
import static com.vallarel.clockpro.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivinia.pages.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private ActivityController<Main> controller;
	private Main main;
	private Settings page;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		page = (Settings) TestSupport.open(main, 3);
	}

	@Test
	public void chosenSettingsApplyAtOnceAndAreKept() {
		View panel = page.findViewById(R.id.color_ponel);
		touch(panel, MotionEvent.ACTION_UP, panel.getWidth() / 2f, panel.getHeight() / 2f);
		// the panel is rgb(51, 153, 255); each channel goes down to the nearest 3k+2
		int picked = Color.rgb(50, 152, 254);
		// The pick is written to the static Settings.styleColor and applies at once to the clock
		// and to the icon labels.
		assertEquals(picked, Settings.styleColor);
		TextView time = main.findViewById(R.id.time);
		assertEquals(picked, time.getCurrentTextColor());
		View icon = ((ViewGroup) main.findViewById(R.id.icons)).getChildAt(0);
		assertEquals(picked, ((TextView) icon.findViewById(R.id.name)).getCurrentTextColor());

		// One increment raises the snooze duration to 2, as checked after the recreate. Turning
		// 12-hour off switches the clock to the 24-hour "HH:mm" form.
		page.findViewById(R.id.duration).findViewById(R.id.increment).performClick();
		page.findViewById(R.id.type_hour).findViewById(R.id.button_off).performClick();
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
		assertTrue(TestSupport.reported("12-Hour Off"));
		page.findViewById(R.id.pawer_save).findViewById(R.id.button_off).performClick();
		assertTrue(TestSupport.reported("PawerSaveMode Off"));
		// With power save off, the window keeps the screen on.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Hiding the menu and waiting lets the settings be stored before the activity is
		// recreated.
		main.menu.hide();
		idle(3000);
		controller.recreate();
		assertEquals(picked, Settings.styleColor);
		assertEquals(2, Settings.snoozeTime);
		assertTrue(!Settings.time12Hour && !Settings.power);
	}

	@Test
	public void touchesNearThePanelEdgesGiveWhite() {
		View panel = page.findViewById(R.id.color_ponel);
		int w = panel.getWidth(), h = panel.getHeight();
		// Together with the inside points below, these bound the picking area to x from 10 to w -
		// 2 and y from 12 to h - 2. A move one pixel past any of those edges gives white.
		float[][] white = { { 9, 30 }, { w - 1, 30 }, { 40, 11 }, { 40, h - 1 } };
		for (float[] p : white) {
			touch(panel, MotionEvent.ACTION_MOVE, p[0], p[1]);
			assertEquals(Color.WHITE, Settings.styleColor);
		}
		float[][] inside = { { 10, 12 }, { w - 2, h - 2 } };
		for (float[] p : inside) {
			touch(panel, MotionEvent.ACTION_MOVE, p[0], p[1]);
			assertEquals(Color.rgb(50, 152, 254), Settings.styleColor);
		}
	}
}
