/*
 * Checks, under Robolectric, the about screen opened from the options menu and the home screen of
 * the free build. The first test follows the help item to AboutPage and checks the intent each of
 * its buttons starts. The second clears BaseData.full_ver before Main is built, then checks the
 * icons, the ad banner, the buy page and the sound dialog of a new alarm. tearDown sets that
 * static flag back, so later tests get the full build.
 */
package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.mivinia.component.main.IconBuy;
import com.mivinia.pages.BuyPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFreeBuildTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		BaseData.full_ver = true;
	}

	@Test
	public void optionsMenuOpensAboutWithVersionLinksAndMail() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.help);
		// The intent Main started is passed to buildActivity, so AboutPage is created with the
		// same extras it would get on a device.
		Intent open = shadowOf(main).getNextStartedActivity();
		AboutPage about = Robolectric.buildActivity(AboutPage.class, open).setup().get();
		assertEquals("Alarm Clock v1.0", ((TextView) about.findViewById(R.id.info)).getText().toString());

		about.findViewById(R.id.fb_base).performClick();
		Intent fb = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fb.getAction());
		assertEquals(BaseData.url_fb, fb.getDataString());
		about.findViewById(R.id.tw_base).performClick();
		assertEquals(BaseData.url_tw, shadowOf(about).getNextStartedActivity().getDataString());

		about.findViewById(R.id.url).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		// The mail intent carries its address as the first entry of the EXTRA_EMAIL array, and its
		// subject is the info text followed by the platform name.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Alarm Clock v1.0 (Android OS)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		about.findViewById(R.id.button1).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void freeBuildShowsBuyInsteadOfSleepAndTimerAndAnAdBanner() {
		// This must be cleared before Main is built, so that the home screen comes up as the free
		// build.
		BaseData.full_ver = false;
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewGroup icons = main.findViewById(R.id.icons);
		// There are three icons here, against the four MainTest counts in the full build, and
		// index 1 holds the buy icon.
		assertEquals(3, icons.getChildCount());
		assertTrue(icons.getChildAt(1) instanceof IconBuy);
		View ad = ((ViewGroup) main.findViewById(R.id.adWhirl)).getChildAt(0);
		assertTrue(ad instanceof AdView);
		float dp = main.getResources().getDisplayMetrics().density;
		// The banner is 50 dp tall, converted to pixels with the screen density; a density of 1.5
		// would give 75. The clock and the icons must still have room beside it.
		assertEquals(Math.round(50 * dp), ad.getHeight());
		assertTrue(main.findViewById(R.id.base_time).getHeight() > 0);
		assertTrue(icons.getGlobalVisibleRect(new Rect()));

		BuyPage buy = (BuyPage) TestSupport.open(main, 1);
		// In this build the menu holds three tabs, one for each home icon.
		assertEquals(3, ((LinearLayout) main.menu.findViewById(R.id.menu)).getChildCount());
		buy.findViewById(R.id.button1).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

		main.menu.hide();
		idle(5000);
		// In the free build, the sound dialog of a new alarm editor hides button2.
		TestSupport.open(main, 0).findViewById(R.id.add).performClick();
		idle(2000);
		Menu.oldPage.findViewById(R.id.sound).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, d.findViewById(R.id.button2).getVisibility());
	}
}
