/*
 * Runs a sleep-sound page: the user picks built-in ambient loops and music files found on the
 * device into a shared playlist, sets a duration in minutes and presses play. Playback walks the
 * playlist in a loop, with each finished entry starting the next. Meanwhile a background thread
 * polls the end time and, once it passes, releases the player and posts message 3 so the main
 * thread resets the controls. Playback, countdown and view references live in static fields, so a
 * rebuilt page picks up the running session. A slider and two buttons set the music stream volume
 * directly.
 */
package com.mivinia.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinia.clock.components.DialogFolder;
import com.mivinia.clock.components.DialogListView;
import com.mivinia.clock.components.MusicPlaying;
import com.mivinia.clock.components.NoMusicView;
import com.mivinia.clock.components.SearchingView;
import com.mivinia.clock.data.FileManager;
import com.mivinia.component.settings.NumberPicker;
import com.mivinia.component.settings.NumberPickerHor;
import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SleepMachine extends PageAdapter implements View.OnClickListener, NumberPicker.OnChangedListener {

	private AudioManager _audioManager = null;
	private static Button play;
	private static NumberPickerHor duration;
	private static TextView play_status, music;
	private TextView vol_down, vol_up, kursor;
	private RelativeLayout volume_base;
	private ProgressBar volume_line;
	private LinearLayout select_music;
	/**
	 * d caches the left offset of volume_line inside volume_base and dt the pixels per volume
	 * step; zero means not yet measured, so each is recomputed until the views have a width.
	 */
	private double d = 0d;
	private double dt = 0d;
	/**
	 * Last started duration in minutes, starting at 10; it is static so a rebuilt picker shows it
	 * again.
	 */
	private static int duration_time = 10;
	/**
	 * Volatile because the countdown thread reads it; true from a successful start until a manual
	 * stop or message 3.
	 */
	public static volatile boolean Tr_play = false;
	/**
	 * Countdown length in seconds, set at start: a picker value of 10 gives 600.
	 */
	private static int _time_sleep = -1;
	private static volatile Thread _Th = null;
	/**
	 * Seconds left as last computed by the countdown thread, or -1 when no countdown runs.
	 */
	private static int _Delta = -1;
	private static long _End_time = -1;

	private static Handler _message = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 3 comes from the countdown thread on expiry; the UI reset runs here on the
			// handler's thread, and type 2 logs it as an automatic stop.
			if (msg.what == 3) {
				SleepMachine.Tr_play = false;
				_SelectPlay(false,2);
			}

		}

	};

	private OnStartSleepMachineListener _listener;


	public interface OnStartSleepMachineListener {

		public void startMusic(boolean tr);

	}

	public SleepMachine(Context context) {
		this(context, null);
	}

	public SleepMachine(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.sleep_machine);
		_audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		_listener = (Main) getContext();
		_initData();

		// _resList is static and rebuilt on each construction; its order sets the index shared by
		// s_b, _sound and preview ids, and matches the order of the relax_sound string array read
		// by getNameRelaxe.
		_resList.clear();
		_resList.add(R.raw.ambient_forest);
		_resList.add(R.raw.ambient_sea_coast);
		_resList.add(R.raw.campfire);
		_resList.add(R.raw.ocean_waves);
		_resList.add(R.raw.thunderstorm);
		_sound = new String[_resList.size()];
		for (int i = 0; i < _resList.size(); i++) {
			_sound[i] = getNameRelaxe(i);
		}

	}
	private String[] relax;
	/**
	 * Looks up the display name by index in the relax_sound array, which is loaded once; an index
	 * outside the array yields "Error".
	 */
	private String getNameRelaxe(int n){
		if(relax==null){
			relax=getResources().getStringArray(R.array.relax_sound);
		}
		
		return n>=0&&n<relax.length?relax[n]:"Error";
	}


	public void showAnimation() {
		Analytics.page(Analytics.Page.SLEEP_MACHINE);
		super.showAnimation(850);
		// Resyncs the slider with the stream volume, which can change while the page is hidden.
		_setVolume(_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

	}

	@Override
	public void hideAnimation() {
		// Only the preview player and the picker dialog are closed; main playback and the
		// countdown keep running.
		stopPreview();
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
		super.hideAnimation();

	}

	private void _initData() {

		// These view fields are static, so each new page replaces them and the static handler and
		// countdown thread update the newest page.
		play = (Button) view.findViewById(R.id.but_play);
		duration = (NumberPickerHor) view.findViewById(R.id.duration);
		// Durations run from 1 to 180 minutes.
		duration.setRange(1, 180);
		duration.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		duration.setCurrent(duration_time);
		duration.setOnChangeListener(this);
		select_music = (LinearLayout) view.findViewById(R.id.music_file);
		play_status = (TextView) view.findViewById(R.id.but_status);
		music = (TextView) view.findViewById(R.id.file_name);

		vol_down = (TextView) view.findViewById(R.id.volume_down);
		vol_up = (TextView) view.findViewById(R.id.volume_up);
		kursor = (TextView) view.findViewById(R.id.polzunok);
		volume_base = (RelativeLayout) view.findViewById(R.id.volume_base);
		volume_line = (ProgressBar) view.findViewById(R.id.volume_line);

		play.setOnClickListener(this);
		select_music.setOnClickListener(this);
		vol_down.setOnClickListener(this);
		vol_up.setOnClickListener(this);
		volume_base.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down, move and up all map the touch x to a volume; returning true keeps the
				// gesture's later events coming here.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					_setPozition(event.getX());
					break;

				}
				return true;

			}
		});
		volume_line.setMax(_audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

		_selectSound();
		// Restores the Stop or Play state after a rebuild, sending no event (type 1). No second
		// countdown thread starts while _Th is still set.
		_SelectPlay(SleepMachine.Tr_play,1);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs again on measure so the cursor is placed once the bar has a real width.
		_setVolume(_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private void _setPozition(float x) {
		if (d == 0d) {
			// Assumes the bar is centred in its base: a base 400 px wide with a 300 px bar gives d
			// = 50.
			d = (volume_base.getWidth() - volume_line.getWidth()) / 2d;
		}
		double xx = x - d;
		if (xx < 0d) {
			xx = 0d;
		} else if (xx > volume_line.getWidth()) {
			xx = volume_line.getWidth();
		}
		// Scales by max + 1 so the last step gets a full slice of the bar: with max 15 and a 300
		// px bar, x = 200 gives xx = 150 and 16 * 150 / 300 = 8. The far right end gives 16, which
		// _setVolume clamps to 15.
		_setVolume((int) ((volume_line.getMax() + 1) * xx / volume_line.getWidth()));

	}

	private void _setVolume(int n) {
		if (dt == 0d) {
			// Pixels per step, e.g. 300 / 15 = 20, so volume 8 puts the cursor at leftMargin 160.
			dt = 1d * volume_line.getWidth() / (volume_line.getMax());
		}
		if (n < 0) {
			n = 0;
		} else if (n > volume_line.getMax()) {
			n = volume_line.getMax();
		}
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) kursor
				.getLayoutParams();
		param.leftMargin = (int) (n * dt);
		kursor.setLayoutParams(param);
		volume_line.setProgress(n);

		// Flags 0 change the system music volume without showing the system volume UI.
		_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume_line.getProgress(), 0);

	}

	@Override
	public void onClick(View v) {
		if (vol_up == v) {
			int pr = volume_line.getProgress();
			_setVolume(pr + 1);

		} else if (vol_down == v) {
			int pr = volume_line.getProgress();
			_setVolume(pr - 1);

		} else if (select_music == v) {

			_showSoundListDialog();

		} else if (play == v) {
			if (Tr_play) {
				Tr_play = false;
				_StopSound();
			} else {
				// Starting needs at least one playlist entry; otherwise an alert shows and Tr_play
				// stays false.
				if (playlist!=null&&playlist.size() > 0) {
					Tr_play = true;
					// Picker minutes become seconds for the countdown, e.g. 10 gives 600.
					_time_sleep = duration.getCurrent() * 60;
					duration_time = duration.getCurrent();
					duration.setCurrent(duration_time < 0 ? 0 : duration_time);
					// _CurNumSound is 0 after any stop, so playback starts at the first entry.
					_playSound(_CurNumSound);
				} else {
					showAlert();
				}
			}
			// Runs for both branches: it swaps the icon and label and either starts or clears the
			// countdown thread.
			_SelectPlay(Tr_play,0);

			if (_listener != null) {
				_listener.startMusic(Tr_play);
			}

		}
	}

	/**
	 * type 2 marks a stop caused by the countdown running out and type 1 a rebuilt page, which sends
	 * no analytics event. Other values count as a manual play or stop.
	 */
	private static void _SelectPlay(boolean tr,int type) {
		if (tr) {
			if (type != 1) {
				Analytics.event(Analytics.Event.Play_SM);
				Analytics.data(Analytics.DataType.SleepMachine,duration.getCurrent());
			}
			play_status.setText(R.string.stop);
			play.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_stop, 0, 0, 0);
			duration.setEnabled(false);
			if (_Th == null) {
				
				// Set only when a new thread starts, so restoring a running session keeps the
				// original end time; 10 minutes gives now + 600,000 ms.
				_End_time = System.currentTimeMillis() + _time_sleep * 1000;
				// Counts down the remaining time and stops playback when it runs out
				_Th = new Thread(new Runnable() {
					public void run() {
						// Polls about every 450 ms. When the time is up it releases the player
						// here, then asks the handler to clear Tr_play, which ends this loop; so
						// does a stop or a new start, which clear or replace _Th.
						while (Tr_play && _Th == Thread.currentThread()) {
							_Delta = (int) ((_End_time - System
									.currentTimeMillis()) / 1000);
							try {
								if (_Delta <= 0) {
									Thread.sleep(200);
									_StopSound();
									Thread.sleep(200);
									_message.sendMessage(_message.obtainMessage(3));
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
			if(type==2){
				Analytics.event(Analytics.Event.AutoStop_SM);
			} else if(type!=1){
				Analytics.event(Analytics.Event.Stop_SM);
			}
			play_status.setText(R.string.play);
			play.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_start, 0, 0, 0);
			duration.setEnabled(true);
			// Clearing _Th makes a running countdown loop exit on its next check, since the loop
			// compares _Th with its own thread.
			_Th = null;
			_Delta = -1;
			_End_time = -1;
			// The next start begins again at the first playlist entry.
			_CurNumSound=0;
		}

	}

	/**
	 * Seconds left, for other classes; -1 when no countdown runs.
	 */
	public static synchronized int getDelta() {
		return _Delta;
	}

	/**
	 * Raw resource ids of the built-in sounds, indexed like _sound and s_b.
	 */
	private static List<Integer> _resList = new ArrayList<Integer>();
	private FileManager files;

	private DialogFolder folder;
	private String[] _sound;
	private String[] _music = null;

	/**
	 * Checked flags for built-in sounds, with ten slots for the five sounds; static so choices
	 * persist between dialogs and pages.
	 */
	private static boolean[] s_b = null;
	/**
	 * Checked flags for found files, rebuilt by each search and indexed like _music and
	 * search_music.
	 */
	private boolean[] m_b = null;
	private boolean searching = false;
	private List<File> search_music = null;

	private AlertDialog alertDialog = null;
	private AlertDialog.Builder builder = null;

	private static DialogListView.ItemList oldItem = null;

	private boolean folder_tr = true;

	private DialogListView lists;

	private SearchingView searchingView = null;

	private void _showSoundListDialog() {
		Analytics.event(Analytics.Event.Select_Music);
		files = new FileManager();
		_showDialog();
		folder_tr = true;
		if (s_b == null) {
			s_b = new boolean[10];
			for (int i = 0; i < s_b.length; i++) {
				s_b[i] = false;
			}
		}
		// The device is searched once per page: a finished search leaves search_music set, and a
		// running one has set searching.
		if (!searching&&search_music == null) {
			searching = true;
			Thread _searching = new Thread(new Runnable() {
				public void run() {
					_searchMusic();
					// Message 4 moves the refresh to the handler's thread, which clears searching
					// and redraws the list.
					_mes.sendEmptyMessage(4);
				}
			});
			_searching.start();
		}
		showinfo(1);
	}

	private void _searchMusic() {
		
		search_music = files.getFilesSearch();
		_music = new String[search_music.size()];
		m_b = new boolean[search_music.size()];
		for (int i = 0; i < search_music.size(); i++) {
			File tmf = search_music.get(i);
			_music[i] = tmf.getName();
			m_b[i] = false;
			// A file starts checked when a File entry in the playlist has the same name, so the
			// earlier selection shows again.
			if (playlist!=null&&playlist.size() > 0) {
				for (int j = 0; j < playlist.size(); j++) {
					Object obj = playlist.get(j).getFile();
					if (obj instanceof File) {
						if (_music[i].equals(((File) obj).getName())) {
							m_b[i] = true;
						}
					}
				}
			}
		}
	}

	private DialogListView.OnMultiChoiceClickListener select_listener;
	private DialogFolder.OnClickTabListener tab_listener;

	private void _showDialog() {
		// Only one picker dialog is kept open at a time.
		if(alertDialog!=null) {
			alertDialog.dismiss();
		}
		select_listener = new DialogListView.OnMultiChoiceClickListener() {

			@Override
			public void onClick(int which, boolean isChecked, View v) {

				// which indexes the list of the tab on screen, so the flag goes to s_b for
				// built-in sounds and to m_b for files.
				if (folder_tr) {
					s_b[which] = isChecked;
				} else {
					m_b[which] = isChecked;
				}

			}

			@Override
			public void onPlay(boolean play, DialogListView.ItemList item) {

				if (play) {
					// Only one item previews at a time: the previous item's control is stopped
					// before the new one plays. Its id is an index into _resList or search_music,
					// depending on the tab.
					if (oldItem == null) {
						oldItem = item;
					} else {
						oldItem.stop();
						oldItem = item;
					}
					playPreview(true, oldItem.getId());
				} else {
					oldItem = null;
					playPreview(false, -1);
				}

			}
		};

		tab_listener = new DialogFolder.OnClickTabListener() {

			@Override
			public void selectTab(boolean tr) {
				// Preview stops on a tab change because the meaning of its index depends on the
				// tab.
				playPreview(false, -1);
				if (tr) {
					folder_tr = true;
				} else {
					folder_tr = false;
				}
				showinfo(1);
			}
		};

		builder = new AlertDialog.Builder(getContext());
		folder = new DialogFolder(getContext());
		folder.setOnClickTabListener(tab_listener);
		builder.setView(folder);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The current player is released so the old playlist stops; Tr_play and the
				// countdown are left as they are.
				if (Tr_play) {
					_StopSound();
				}
				
				// Rebuilds the playlist with checked built-in sounds first, then checked files,
				// each in list order; a playing session then restarts at entry 0.
				playlist.clear();
				for (int i = 0; i < SleepMachine.this._sound.length; i++) {
					if (SleepMachine.s_b[i]) {
						playlist.add(new MusicPlaying(_resList.get(i),getNameRelaxe(i),getContext()));
					}
				}
				if (search_music != null) {
					for (int i = 0; i < search_music.size(); i++) {
						if (m_b[i]) {
							playlist.add(new MusicPlaying(search_music.get(i),getContext()));
						}
					}
				}
				playPreview(false, -1);
				_selectSound();
				if (SleepMachine.Tr_play) {
					_CurNumSound=0;
					_playSound(0);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				playPreview(false, -1);

			}
		});
		alertDialog = builder.create();
		alertDialog.show();
		// On non-portrait screens where Main.WIDTH exceeds 600, the dialog is widened to 660 px.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT&&Main.WIDTH>600) {
			alertDialog.getWindow().setLayout(660, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	private void showinfo(int type) {
		// Type 0 shows the searching view. Any other type shows the list for the current tab, or
		// the searching view while the search runs, or NoMusicView when no files were found.
		if (type == 0) {
			searchingView = new SearchingView(getContext());
			folder.setView(searchingView);
		} else {
			lists = new DialogListView(getContext());
			if (folder_tr) {
				lists.createList(_sound, s_b, select_listener);
				folder.setView(lists);
			} else {
				if (searching) {
					showinfo(0);
				} else {
					if (_music.length > 0) {
						lists.createList(_music, m_b, select_listener);
						folder.setView(lists);
					} else {
						folder.setView(new NoMusicView(getContext()));
					}
				}
			}
		}
	}

	private Handler _mes = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				searching = false;
				showinfo(1);
			}
		}

	};
	private MediaPlayer _mp;
	
	private void playPreview(boolean play, int val) {
		if (play) {
			try {
				// Releases the earlier preview first so at most one preview player exists; the
				// catch blocks leave the preview silent when the player can't be created or
				// started.
				stopPreview();
				if (folder_tr) {
					_mp = MediaPlayer.create(getContext(), _resList.get(val));
				} else {
					_mp = MediaPlayer.create(getContext(),Uri.parse(search_music.get(val).getPath()));
				}

				_mp.setLooping(true);
				_mp.setVolume(1.0f, 1.0f);
				_mp.start();

			} catch (IllegalArgumentException e) {

			} catch (IllegalStateException e) {

			} catch (NullPointerException e) {

			}
		} else {
			stopPreview();
		}
	}

	private void stopPreview() {
		if (_mp != null) {
			_mp.release();
		}
		_mp = null;

	}

	/**
	 * Static so the countdown thread's _StopSound and a rebuilt page reach the same player.
	 */
	private static MediaPlayer _Mp = null;
	private static int _CurNumSound = 0;
	private static List<MusicPlaying> playlist= new ArrayList<MusicPlaying>();

	private void _selectSound(int n) {
		// An empty playlist or an index outside it shows the not-selected text.
		if (playlist.size() == 0 || n < 0 || n >= playlist.size()) {
			music.setText(R.string.not_select_files);
		} else {
			MusicPlaying tmp = playlist.get(n);
			music.setText(tmp.getName());
		}
	}

	private void _selectSound() {
		_selectSound(0);
	}

	private void _playSound(int num) {
		// An index outside the playlist does nothing.
		if (playlist != null&&playlist.size() != 0 && num >= 0 && num < playlist.size()) {
			_selectSound(num);
			try {
				try {
					// The entry that just finished, if any, is released before the next one.
					_StopSound();
					MusicPlaying tmp = playlist.get(num);
					// Entries hold either a File, played by path, or an Integer raw resource id.
					if (tmp.getFile() instanceof File) {
						String path = ((File)tmp.getFile()).getPath();
						_Mp = MediaPlayer.create(getContext(), Uri.parse(path));
					} else if (tmp.getFile() instanceof Integer) {
						_Mp = MediaPlayer.create(getContext(), (Integer)tmp.getFile());
					}

					// Each finished entry starts the next, so the playlist repeats until stopped.
					_Mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							_nextPlaySound();
						}
					});
					_Mp.setVolume(1.0f, 1.0f);
					_Mp.start();
				} catch (IllegalArgumentException e) {

				}
			} catch (IllegalStateException e) {

			} catch (NullPointerException e) {

			}
		}
	}

	private static void _StopSound() {
		if (_Mp != null) {
			_Mp.release();
		}
		_Mp = null;
	}

	private void _nextPlaySound() {
		_CurNumSound = _getNumNextSound();
		_playSound(_CurNumSound);

	}

	private int _getNumNextSound() {
		// Wraps to 0 after the last entry: with 3 entries, index 2 is followed by 0.
		int nn = _CurNumSound;
		nn++;
		if (nn >= playlist.size()) {
			nn = 0;
		}
		return nn;
	}

	private void showAlert() {
		// The OK button only closes the alert.
		final DialogInterface.OnClickListener _listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(null);
		builder.setMessage(R.string.not_select_mes);
		builder.setPositiveButton(R.string.ok, _listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT&&Main.WIDTH>600) {
			alertDialog.getWindow().setLayout(660, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		// Only logs the change; the picker value is read when play is pressed.
		Analytics.event(Analytics.Event.Select_Duration_SM);		
	}

}
