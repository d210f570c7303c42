/*
 * Drives the SleepMachine page inside a Robolectric-hosted Main. setUp clears leftover statics,
 * makes every media source report a 1000 ms length, then builds the activity and opens home icon 1
 * to get the page. Each test presses buttons, picks sounds through the dialog in choose, and waits
 * either on the main looper or, through tick, on real-time timers. tearDown presses play again
 * whenever the static playing flag is still set.
 */
package com.vallarel.clockpro;

import static com.vallarel.clockpro.TestSupport.idle;
import static com.vallarel.clockpro.TestSupport.tick;
import static com.vallarel.clockpro.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinia.clock.components.DialogListView;
import com.mivinia.pages.SleepMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SleepMachineTest {
	private Main main;
	private SleepMachine page;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// MediaInfo takes a duration and a preparation delay, so each sound lasts 1000 ms and is
		// prepared at once; the idle(1100) waits below rely on this length to outlast one sound.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		main = Robolectric.buildActivity(Main.class).setup().get();
		page = (SleepMachine) TestSupport.open(main, 1);
	}

	@After
	public void tearDown() {
		// Tr_play is static and outlives the test, so a test that leaves sound on gets one more
		// press of the play button here.
		if (SleepMachine.Tr_play) page.findViewById(R.id.but_play).performClick();
	}

	static MediaPlayer player() throws Exception {
		// _Mp is static, hence get(null); field() also looks in superclasses for it.
		return (MediaPlayer) TestSupport.field(SleepMachine.class, "_Mp").get(null);
	}

	/** Opens the sound dialog and checks the rows of these built-in sounds. */
	DialogListView choose(int... rows) {
		page.findViewById(R.id.music_file).performClick();
		idle(500);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		DialogListView list = (DialogListView) ((ViewGroup) d.findViewById(R.id.baseview)).getChildAt(0);
		// Each listed row's body is clicked once, so passing the same row twice clicks it twice.
		for (int row : rows) list.getItem(row).findViewById(R.id.body).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		return list;
	}

	@Test
	public void chosenSoundPlaysAndCountsDownOnHome() throws Exception {
		page.findViewById(R.id.but_play).performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.not_select_mes), shadowOf(alert).getMessage().toString());
		assertTrue(!SleepMachine.Tr_play);

		choose(2);
		assertEquals("Campfire", ((TextView) page.findViewById(R.id.file_name)).getText().toString());
		page.findViewById(R.id.but_play).performClick();
		assertTrue(player().isPlaying());
		assertEquals(main.getString(R.string.stop), ((TextView) page.findViewById(R.id.but_status)).getText().toString());
		tick();
		ViewGroup home = main.findViewById(R.id.show_alarms);
		// After one tick the home list's second row shows the remaining time, read from its time
		// view.
		assertEquals("10 MIN", ((TextView) home.getChildAt(1).findViewById(R.id.time)).getText().toString());

		// the chosen minutes run out: it stops by itself
		TestSupport.set(SleepMachine.class, "_End_time", System.currentTimeMillis());
		tick();
		tick();
		assertTrue(!SleepMachine.Tr_play && player() == null);
		assertEquals(main.getString(R.string.play), ((TextView) page.findViewById(R.id.but_status)).getText().toString());
		assertTrue(TestSupport.reported("AutoStop"));
	}

	@Test
	public void playlistWrapsToFirstSoundAfterLast() throws Exception {
		choose(0, 4);
		page.findViewById(R.id.but_play).performClick();
		TextView name = page.findViewById(R.id.file_name);
		assertEquals("Ambient forest", name.getText().toString());
		MediaPlayer first = player();
		// 1100 ms outlasts the 1000 ms length set in setUp, so the first sound ends, its player
		// reaches END and row 4 plays next.
		idle(1100);
		assertEquals("Thunderstorm", name.getText().toString());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		// Row 4 is the last chosen, so ending it goes back to row 0.
		idle(1100);
		assertEquals("Ambient forest", name.getText().toString());
	}

	@Test
	public void volumeFollowsButtonsAndPositionOnLine() {
		ProgressBar line = page.findViewById(R.id.volume_line);
		View base = page.findViewById(R.id.volume_base);
		int max = line.getMax();
		// The line is centred in its base, so this is the line's left edge in the base's
		// coordinates; touching at its midpoint gives (max + 1) / 2, for example 50 when max is
		// 100.
		float left = (base.getWidth() - line.getWidth()) / 2f;
		touch(base, MotionEvent.ACTION_DOWN, left + line.getWidth() / 2f);
		assertEquals((max + 1) / 2, line.getProgress());
		page.findViewById(R.id.volume_up).performClick();
		assertEquals((max + 1) / 2 + 1, line.getProgress());
		// A touch at the base's right edge, past the line's end, gives max, and the up button then
		// leaves it at max.
		touch(base, MotionEvent.ACTION_MOVE, base.getWidth());
		assertEquals(max, line.getProgress());
		page.findViewById(R.id.volume_up).performClick();
		assertEquals(max, line.getProgress());
		// x = 0 lies left of the line and gives 0, and the polzunok view's left margin becomes 0.
		touch(base, MotionEvent.ACTION_MOVE, 0);
		assertEquals(0, line.getProgress());
		View kursor = page.findViewById(R.id.polzunok);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) kursor.getLayoutParams()).leftMargin);
	}
}
