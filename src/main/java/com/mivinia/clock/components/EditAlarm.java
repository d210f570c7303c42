/*
 * A sliding panel for creating or editing one alarm. It holds the alarm being edited (repeat days,
 * ringtone, label, snooze, vibrate, time in minutes since midnight), shows it in the inflated
 * form, and builds a new Alarm from it in getAlarm. Taps on the form rows open one modal dialog at
 * a time: repeat days, label, or a two-tab sound picker. In the sound picker the phone's music
 * files are found on a background thread and handed back through a Handler, and a MediaPlayer
 * plays a preview. setData switches the panel from "new" to "edit" mode. A subclass supplies
 * close(), which is called when the close strip is touched.
 */
package com.mivinia.clock.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.FileManager;
import com.mivinia.component.settings.NumberPicker;
import com.mivinia.component.settings.NumberPickerVer;
import com.mivinia.core.Converter;
import com.mivinia.pages.Settings;
import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** ============================================================================
 *   Configs
 * ============================================================================ */
public abstract class EditAlarm extends LinearLayout implements	Animation.AnimationListener, View.OnClickListener, View.OnTouchListener, NumberPicker.OnChangedListener {
	/**
	 *  Variables.
	 */
	public static int                   TypeShow = -1; // -1 when creating a new alarm, otherwise the edited alarm id
	/**
	 * Inflated form that holds every widget looked up in _initdata; the show and hide animations
	 * run on it rather than on this container.
	 */
	public  View              			view;
	/**
	 * Set by showAnimation and hideAnimation and read in onAnimationEnd, which uses it to pick the
	 * final visibility.
	 */
	private boolean 					_is_show = false;
	/**
	 * Stays -1 for a new alarm; setData stores the caller's id, which getEditId returns.
	 */
	private int							id = -1; // For edit alarm
	/**
	 * Seven repeat flags in the same order as R.array.week_days; getAlarm hands out a copy of this
	 * array, not the array itself.
	 */
	private boolean 					days[] = new boolean[7];
	/**
	 * Either an Integer raw resource id for a built-in sound or a File for a found music file;
	 * setMusic and showInfo branch on which one it is.
	 */
	private Object 						file = R.raw.digital_beep;  // Selected ringtone
	private String						name = ""; // Alarm label
	private boolean 					tr_snooze = false;
	private boolean 					tr_vibro  = false;
	/**
	 * Minutes since midnight, so the default 8*60 = 480 is 08:00.
	 */
	private int 						times     = 8*60;
	/**
	 * Working copy that the repeat-days dialog edits, so that Cancel leaves days untouched.
	 */
	private boolean 					tmp_day[] = new boolean[7];
/** ============================================================================
 *         Constructors / Initialize Data.
 * ============================================================================ */
	public EditAlarm(Context context) {
		// A panel created from code gets no XML attributes.
		this(context, null);
	}

	public EditAlarm(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Kept so the show and hide animations can load their resources.
		_context = context;
		// A new editor is for a new alarm until setData gives it one to edit.
		TypeShow = -1;
		// Set container params
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
		android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT); 
		// Weight 1 lets the panel take the remaining space in a weighted parent.
		params.weight = 1.0f;
		setLayoutParams(params); 
		
		// Inflate My view
		if(Main.isDeviceVibro) {
			// Main.isDeviceVibro selects the layout variant; _initdata looks up the same ids in
			// whichever layout is inflated.
			view = LayoutInflater.from(context).inflate(R.layout.alarm_create_v,null);
		}
		else {
			view = LayoutInflater.from(context).inflate(R.layout.alarm_create,null);
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// The inner form fills the panel so the slide animation moves the whole form.
		view.setLayoutParams(p); 
		
		// Add my view
		setVisibility(GONE);
		// Hidden until showAnimation is called.
		addView(view);
		// Must run after inflation, because it finds every widget inside view.
		_initdata(); 
	}

/** ============================================================================
 *         Functions.
 * ============================================================================ */    
	public void setData(Alarm alarm, int id) {
	     // Storing the id in TypeShow makes later analytics calls from this panel report edit
	     // events instead of create events.
	     this.id    = id;
	     TypeShow = id;
	     boolean     d_val[] = alarm.getDays();
	     Object         m_val = alarm.getRingtone();
		 String      name  = alarm.getLabel();
		 int         times = alarm.getTime();
		 boolean     z_val = alarm.getSnooze();
		 boolean     v_val = alarm.getVibrate();

	     // The overload below copies these values into the editor state and refreshes the form.
	     setData(d_val, m_val, z_val, name, times, v_val);
	}
	
	public void setData(boolean d_val[], Object m_val, boolean z_val, String name, int times, boolean v_val) {
		 // Cloned so that changes made in the repeat dialog never reach the caller's array.
		 this.days = d_val.clone();
		 file = m_val;
		 this.name = name;
		 tr_snooze = z_val;
		 this.times = times;
		 tr_vibro = v_val;
		 // Only edit mode sets the title here; a new alarm keeps the title from the layout.
		 title.setText(getResources().getString(R.string.edit_alarm));	
		 // Pushes the new state into every widget; without this call the form would still show the
		 // previous values.
		 updateData();
	}
	
	// Get edit element
	public int getEditId() {
		return id;
	}
	
	/**
	 * Builds a fresh Alarm that is always activated. Snooze and vibrate are read from the toggle
	 * widgets, not from tr_snooze or tr_vibro, so a toggle the user changed wins over the loaded
	 * value.
	 */
	public Alarm getAlarm() {
		Alarm alarm = new Alarm();
		alarm.setDays(this.days.clone());
		
		alarm.setRingtone(this.file);
		alarm.setSnooze(z_result.getSelect());
		alarm.setVibrate(v_result.getSelect());
		alarm.setLabel(this.name);
		alarm.setTime(getTimeResult());
		alarm.setActivate(true);
		return alarm;
	}
	
	/**
	 * Converts the pickers back to 24-hour minutes. In 12-hour mode, 12 AM becomes hour 0 and any
	 * PM hour below 12 gets 12 added: 12:30 AM gives 30, and 7:05 PM gives 19*60+5 = 1145.
	 */
	private int getTimeResult() {
		int h = hour.getCurrent();
		int m = min.getCurrent();
		if(Settings.time12Hour) {
			// AM or PM is known only from the button's text, which is compared with the localized
			// AM string.
			if(am_pm.getText().toString().equals(getResources().getString(R.string.am))) {
				if(h == 12) h = 0;
			}
			else {
				if(h < 12) h += 12;
			}
		}
		return h * 60 + m;
	}
	
	/**
	 * Refreshes the form from the fields. The final getSound call rebuilds the built-in names and
	 * clears their check flags, so the sound dialog starts again from file.
	 */
	public void updateData() {
		setDays(days);
		setMusic();
		z_result.setSelect(tr_snooze);
		v_result.setSelect(tr_vibro);
		l_result.setText(name);
		_setTime(times);
		getSound();
	}
	
	/**
	 *  Set days of repeate.
	 */
	public void setDays(boolean val[]) {
		// Converter turns the seven flags into the text shown in the repeat row.
		r_result.setText(Converter.getStringDays(val, getContext()));	
	}
	
	/**
	 *  Show animation when SHOW Alarm Create.
	 */
	public void showAnimation() {
		_is_show = true;
		// Made visible before the animation starts so the slide-in can be seen.
		setVisibility(VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(_context, R.anim.up_menu);
		anim.setAnimationListener(this);
		// Fixes the slide-in at one second, whatever duration the animation resource sets.
		anim.setDuration(1000);
		view.startAnimation(anim);
	}
	
	/**
	 *  Show animation when HIDE Alarm Create.
	 */
	public void hideAnimation() {	
		// Cleared first so that onAnimationEnd hides the panel once the slide-down ends.
		_is_show = false;
		Animation anim = AnimationUtils.loadAnimation(_context, R.anim.down_menu);
		anim.setAnimationListener(this);
		view.startAnimation(anim);
	}
/** ============================================================================
 *         Private variables & objects
 * ============================================================================ */
// Form elements
	// Layouts
	private LinearLayout repeat;    // Repeate days
	/**
	 * Row that opens the sound picker.
	 */
	private LinearLayout sound;     // Sound
	private LinearLayout snooze;    // Snooze
	private LinearLayout label;     // Label
	private LinearLayout time_base;  // Base element for time (14:32 PM)
	private LinearLayout vibrate;
	/**
	 * Title text that setData replaces in edit mode.
	 */
	private TextView     title;
	/**
	 * Touch strip that closes the panel; see onTouch.
	 */
	private TextView     close_line;
	/**
	 * Hour picker; its range is 1–12 or 0–23, depending on Settings.time12Hour.
	 */
	private NumberPickerVer hour;
	private NumberPickerVer min;
	/**
	 * Its text holds the AM/PM state; getTimeResult and _setTime read and write that text.
	 */
	private Button   am_pm;
	
	// Results text view
	private TextView r_result;
	/**
	 * Shows the selected sound's name, set by setMusic.
	 */
	private TextView s_result;
	private TextView l_result;
    /**
     * Snooze toggle; getAlarm reads its state directly.
     */
    private OnOffButton z_result;
    private OnOffButton v_result;
    
    // Edit Element
    private EditText   edit;
    
 // Local variables
    private FileManager   files;
 // Utils elements
    private MediaPlayer                _mp;
    /**
     * File names from search_music, in the same order.
     */
    private String[]                   _musics;
    /**
     * Check flags that match _musics one for one; null until the first search has run.
     */
    private boolean[]                  _m_b;
    /**
     * Check flags that match _sounds and _resList one for one.
     */
    private boolean[]                  _s_b;
 // Layout
    private DialogListView             lists;
 // others Objects
    private Context                    _context;
    /**
     * The one open dialog; each show method dismisses it before creating the next, so dialogs
     * never stack.
     */
    private AlertDialog                alertDialog;
/** ============================================================================
 *      Initializing
 * ============================================================================ */
	private void _initdata() {
		repeat = (LinearLayout)view.findViewById(R.id.repeate);
		sound  = (LinearLayout)view.findViewById(R.id.sound);
		snooze = (LinearLayout)view.findViewById(R.id.snooze);
		label  = (LinearLayout)view.findViewById(R.id.label);
		time_base= (LinearLayout)view.findViewById(R.id.time);
		title = (TextView)view.findViewById(R.id.title);
		close_line = (TextView)view.findViewById(R.id.close_line);
		// Uses a touch listener, not a click listener, so a drag on the strip also closes the
		// panel.
		close_line.setOnTouchListener(this);
		
		r_result = (TextView)view.findViewById(R.id.r_result);
		s_result = (TextView)view.findViewById(R.id.s_result);
		l_result = (TextView)view.findViewById(R.id.l_result);
		z_result = (OnOffButton)view.findViewById(R.id.z_result);
		hour = (NumberPickerVer)view.findViewById(R.id.hour);
		min  = ( NumberPickerVer)view.findViewById(R.id.minets);
		am_pm = (Button)view.findViewById(R.id.am_pm);
		// Pads single-digit values, so 7 shows as 07.
		hour.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		min.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		vibrate = (LinearLayout)view.findViewById(R.id.vibrate);
		v_result = (OnOffButton)view.findViewById(R.id.v_result);
		vibrate.setOnClickListener(this);
		// A new alarm starts with vibrate off and, below, snooze on, whatever the tr_ fields hold,
		// until updateData copies those fields in.
		v_result.setSelect(false);
		
		repeat.setOnClickListener(this);
		sound.setOnClickListener(this);
		snooze.setOnClickListener(this);
		label.setOnClickListener(this);
		time_base.setOnClickListener(this);
		am_pm.setOnClickListener(this);
		
		hour.setOnChangeListener(this);
		min.setOnChangeListener(this);
	
		z_result.setSelect(true);
		
		// In 12-hour mode the hour picker shows 1–12 and the AM/PM button carries the half of the
		// day.
		if(Settings.time12Hour) {
			am_pm.setVisibility(VISIBLE);
			hour.setRange(1, 12);
		}
		else {
			am_pm.setVisibility(GONE);
			hour.setRange(0, 23);
		}
		min.setRange(0, 59);
		// New alarms start in AM; _setTime overwrites this when a time is loaded.
		am_pm.setText(getResources().getString(R.string.am));
		
		// Cleared first so the list never holds duplicates. Its order must match
		// R.array.alrms_sound and the indexes in getNameAlarmSoundRes, because list positions
		// index all three.
		_resList.clear();
		_resList.add(R.raw.digital_beep);
		_resList.add(R.raw.home_alarm);
		_resList.add(R.raw.cuckoo_clock);
		_resList.add(R.raw.digital_wave);
		_resList.add(R.raw.electronic);
		_resList.add(R.raw.ufo);
		_resList.add(R.raw.lazer_gun);
		_resList.add(R.raw.simple_beep);
		_resList.add(R.raw.morse);
		_resList.add(R.raw.siren);
		_resList.add(R.raw.orchestra);
		_resList.add(R.raw.old_alarm_clock);
		_resList.add(R.raw.yee_ha);
		_resList.add(R.raw.progressive);
		
		// Must come after _resList is filled, because it sizes _sounds and _s_b from it.
		getSound();
		setMusic();
	}
	
	/**
	 * Splits minutes since midnight into the pickers. In 12-hour mode, 0:15 shows as 12:15 AM,
	 * 12:30 as 12:30 PM and 18:45 as 6:45 PM.
	 */
	private void _setTime(int val) {
		int h = val / 60;
		int m = val % 60;
		
		if(Settings.time12Hour) {
			int hh;
			if(h > 12) hh = h - 12;
			else       hh = h;
			hour.setCurrent(hh);
			min.setCurrent(m);
			if(h < 12) {				
				am_pm.setText(getResources().getString(R.string.am));
				// Midnight gives hh 0, which is outside the 1–12 range, so it is shown as 12.
				if(hh == 0) hour.setCurrent(12);
			}
			else {
				am_pm.setText(getResources().getString(R.string.pm));
			}
		}
		else {
			hour.setCurrent(h);
			min.setCurrent(m);
		}
	}
/** ============================================================================
 *      Animation
 * ============================================================================ */
	/** End Animation method
	 * @param animation
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The panel ends INVISIBLE, not GONE, so it keeps its place in the layout after hiding.
		if(_is_show) setVisibility(VISIBLE);
		else         setVisibility(INVISIBLE);
	}
	/** Repeate Animation method
	 * @param animation
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {}
	/** Start Animation method
	 * @param animation
	 */
	@Override
	public void onAnimationStart(Animation animation) {}
/** ============================================================================
 *      Handling screen
 * ============================================================================ */
	/** On Click view.
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if(v == repeat) {
			// TypeShow -1 means the panel is in create mode; any other value means edit mode, and
			// selects the "E" event variants.
			if(TypeShow == -1)  Analytics.event(Analytics.Event.Repeat);
			else                Analytics.event(Analytics.Event.RepeatE);
			_showRepeateDays();
		}
		else if(v == sound) {
			if(TypeShow == -1)  Analytics.event(Analytics.Event.Sound);
			else                Analytics.event(Analytics.Event.SoundE);
			_showListMusic();
		}
		else if(v == label) {
			if(TypeShow == -1)  Analytics.event(Analytics.Event.Label);
			else                Analytics.event(Analytics.Event.LabelE);
			_showEditLabel();
		}
		else if(v == am_pm) {
			// Flips between the two localized strings; getTimeResult reads this text when the
			// alarm is saved.
			if(am_pm.getText().toString().equals(getResources().getString(R.string.am))) {
				am_pm.setText(getResources().getString(R.string.pm));
			}
			else {
				am_pm.setText(getResources().getString(R.string.am));
			}
			if(TypeShow == -1)  Analytics.event(Analytics.Event.SelectTime);
			else                Analytics.event(Analytics.Event.SelectTimeE);
		}
		else if(v == time_base) {
		
		}
	}
	/** Defining onTouch for some views
	 * @param v, event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN alone does nothing. A move, lift or cancel calls close(), so one gesture can
		// call it several times (every MOVE plus the UP).
		if(v == close_line) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				close();
			default:
				break;
			}
		}
		// Returns true for every view, so this listener consumes all touches on close_line.
		return true;
	}
	
	/**
	 * The subclass decides how the panel is dismissed.
	 */
	public abstract void close();
/** ============================================================================
 *     NumberPicker
 * ============================================================================ */
	
	@Override
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		// Picker changes are only reported to analytics; the picked time is read later by
		// getTimeResult.
		if(TypeShow == -1)  Analytics.event(Analytics.Event.SelectTime);
		else                Analytics.event(Analytics.Event.SelectTimeE);
	}
/** ============================================================================
 *      Alert Dialogs
 * ============================================================================ */
// For days of repeate
	private void _showRepeateDays() {
		 // Copy data
		 tmp_day = this.days.clone();
		 
	     // Only one dialog is kept open at a time.
	     if(alertDialog != null) {
		      alertDialog.dismiss();
	     }
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		 // Not cancelable, so the dialog closes only through OK or Cancel.
		 builder.setCancelable(false);
		 builder.setIcon(R.drawable.ic_popup_reminder);
		 builder.setTitle(getResources().getString(R.string.repeate_days));
		 // tmp_day is both the initial check state and the array the listener updates, so the
		 // boxes start with the current days.
		 builder.setMultiChoiceItems(R.array.week_days, tmp_day, 
		 new DialogInterface.OnMultiChoiceClickListener() {	 					 
			@Override
			public void onClick(DialogInterface dialog, int num, boolean isChecked) {
				tmp_day[num] = isChecked;		
			}
		 });
		 builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {						
			 public void onClick(DialogInterface dialog, int whichButton) {
				// OK makes days refer to tmp_day itself; this is harmless because the next opening
				// clones a fresh copy.
				setDays(days = tmp_day);
			 }
		 });
		 builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {						
			 public void onClick(DialogInterface dialog, int whichButton) {	
				// Cancel leaves days unchanged and redraws its text.
				setDays(days);	
			 }
		 });
         alertDialog = builder.create();
         alertDialog.show();
		
  	     // On wide landscape screens the dialog is given a fixed width of 660 pixels.
  	     if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && Main.WIDTH > 600) {
		      alertDialog.getWindow().setLayout(660, LayoutParams.WRAP_CONTENT);
	     }

	}
// For list of music
	private void _showListMusic() {
		// Must come first: it creates folder, which showInfo draws into.
		_showDialog();
		// The dialog always opens on the built-in sounds tab, with no pick made yet.
		folder_tr = true;
		ringtone = null;
		// The FileManager is used by _searchMusic, below.
		files = new FileManager();
		// The search runs only once per editor. After search_music is set, later openings reuse
		// the cached results.
		if(searching == false && search_music == null) {
			searching = true;
			new Thread(new Runnable() {			
				@Override
				public void run() {				
					_searchMusic();
					// Message 5 tells _mes, on the thread that created it, that the results are
					// ready, so the widgets are updated there.
					_mes.sendEmptyMessage(5);	
				}
			}).start();
		}
		// Draws the built-in tab straight away; the music tab shows a searching view until message
		// 5 arrives.
		showInfo(1);
	}
		
	/**
	 * Runs on the background thread. It fills search_music, _musics and _m_b, and pre-checks any
	 * entry whose name matches a File in the pending ringtone.
	 */
	private void _searchMusic() {
		search_music = files.getFilesSearch();
		_musics = new String[search_music.size()];
		_m_b    = new boolean[search_music.size()];
		for(int i = 0; i < search_music.size(); i++) {
			_musics[i] = search_music.get(i).getName();
			_m_b[i] = false;
			
			if(ringtone != null) {
				Object obj = ringtone.getFile();
				if(obj instanceof File) {
					File file_sel = (File)obj;
					if(_musics[i].equals(file_sel.getName())) {
						_m_b[i] =true;
					}
				}
			}
		}
	}
	
	/**
	 * Null until the first search ends; select_listener and playPreview use its positions as
	 * indexes.
	 */
	private List<File> search_music = null;
	private DialogFolder folder = null;
	/**
	 * True while the built-in tab is shown and false on the music tab; it decides which arrays
	 * showInfo, select_listener and playPreview use.
	 */
	private boolean folder_tr = true;
	
	private void _showDialog() {
		/**
		 * Create Listener on TAB.
		 */
		DialogFolder.OnClickTabListener tab_listener = new DialogFolder.OnClickTabListener() {
			@Override
			public void selectTab(boolean tr) {
				// Switching tabs stops any preview and then rebuilds the list for the chosen tab.
				playPreview(false, -1);
				if(tr) folder_tr = true;
				else folder_tr = false;
				showInfo(1);
			}
		};
		
		/**
		 * Listener on select
		 */
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// OK and Cancel share this listener. Only OK copies the pending pick into file,
				// and with no pick made file is left unchanged.
				if(item == AlertDialog.BUTTON_POSITIVE) {
					if(ringtone != null) {
						file = ringtone.getFile();
					}
					setMusic();
				}
				// The preview stops however the dialog is closed.
				playPreview(false, -1);
			}
		};
		
	 	if(alertDialog != null) {
		 	alertDialog.dismiss();
	 	}
	
	 	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	 	// Not cancelable, so every exit goes through the listener above and the preview is always
	 	// stopped.
	 	builder.setCancelable(false);
	 	folder = new DialogFolder(getContext());
	 	folder.setOnClickTabListener(tab_listener);
	 	builder.setView(folder);
	 	builder.setPositiveButton(R.string.ok,     listener);
	 	builder.setNegativeButton(R.string.cancel, listener);
	 	alertDialog = builder.create();
	 	alertDialog.show();
	
	 	if(getResources().getConfiguration().orientation != 
	 	Configuration.ORIENTATION_PORTRAIT && Main.WIDTH > 600) {
	 		alertDialog.getWindow().setLayout(660, LayoutParams.WRAP_CONTENT); 
	 	}

	}
	
	/**
	 * Display names of the built-in sounds, matching _resList one for one.
	 */
	private String []  _sounds = null;
	/**
	 * Position to restore as selected after the built-in list is rebuilt; reset to -1 once used.
	 */
	private int select_sound_num = -1;
	private int select_music_num = -1;
	/**
	 * The checked row. select_listener unchecks it when another row is picked.
	 */
	private DialogListView.ItemList selected = null;
	
	private void showInfo(int type) {
		// Type 0 shows the searching view; any other value builds a list for the current tab.
		if(type == 0) { // Searching
			SearchingView sView = new SearchingView(getContext());
			folder.setView(sView);
		}
		else {  // Result	
			lists = new DialogListView(getContext());
			if(folder_tr == true) {
				// With no pick yet, the built-in row whose display name matches the saved resource
				// is checked.
				if(ringtone == null && (file instanceof Integer)) {
					for(int i = 0; i < _sounds.length; i++) {
						if(_sounds[i].equals(getNameAlarmSoundRes((Integer)file))) {
							_s_b[i] = true;
							select_sound_num = i;
						}
						else {
							_s_b[i] = false;
						}
					}
				}
				if(ringtone != null) {
					// A pending music-file pick clears every built-in check.
					if(ringtone.getFile() instanceof File) {
						newSelectsound(-1);
					}
					else if(ringtone.getFile() instanceof Integer) {
						for(int i = 0; i < _s_b.length; i++) {
							if(_s_b[i]) select_sound_num = i;
						}
					}
				}
				lists.createList(_sounds, _s_b, select_listener);
				folder.setView(lists);
				if(select_sound_num >= 0) {
					// selected holds the view that the adapter returns for that position, so a
					// later pick can call selectCheck(false) on it.
					selected = (DialogListView.ItemList)lists.getAdapter().getView(select_sound_num, null, null);
					select_sound_num = -1;
				}
			}
			else {
				if(searching) {
					// While the search is still running the searching view is shown; message 5
					// calls showInfo(1) again when it is done.
					showInfo(0);
				}
				else if(_musics.length > 0){
					// With no selected row and a saved File, the music row with the same file name
					// is checked.
					if(selected == null && (file instanceof File)) {
						String sel = ((File)file).getName();
						for(int i = 0; i < _musics.length; i++) {
							if(_musics[i].equals(sel)) {
								_m_b[i] = true;
								select_music_num = i;
							}
							else {
								_m_b[i] = false;
							}
						}
					}
					if(ringtone != null) {
						if(ringtone.getFile() instanceof Integer) {
							// A pending built-in pick clears every music check.
							newSelectMusic(-1);
						}
						else if(ringtone.getFile() instanceof File) {
							for(int i = 0; i < _m_b.length; i++) {
								if(_m_b[i]) select_music_num = i;
							}
						}
					}
					lists.createList(_musics, _m_b, select_listener);
					folder.setView(lists);
					if(select_music_num >= 0) {
						selected = (DialogListView.ItemList)lists.getAdapter().getView(select_music_num, null, null);
						select_music_num = -1;
					}
				}
				else {
					// The search found no files.
					folder.setView(new NoMusicView(getContext()));
				}
			}
		}
	}
		
	/**
	 * Static, so it is shared by all editors: the row whose preview is playing, which gets stop()
	 * when another row starts playing.
	 */
	private static DialogListView.ItemList oldItem = null;
	
	private DialogListView.OnMultiChoiceClickListener select_listener = new DialogListView.OnMultiChoiceClickListener() {
		@Override
		public void onClick(int which, boolean tr, View v) {
			DialogListView.ItemList tmp = (DialogListView.ItemList)v;
			if(tr)  {
				((ListView)tmp.getParent()).invalidate();
				if(selected != null) selected.selectCheck(false);
				selected = tmp;
				if(folder_tr == true) {
					// Built-in picks keep the resource id plus its display name. Flags on the
					// other tab are cleared so only one sound is marked across both tabs.
					ringtone = new MusicPlaying(_resList.get(which), getNameAlarmSound(which),getContext());
					newSelectsound(which);
					newSelectMusic(-1);
				}
				else {
					ringtone = new MusicPlaying(search_music.get(which), getContext());
					newSelectsound(-1);
					newSelectMusic(which);
				}		
			}
			else {
				tmp.selectCheck(true);
			}
		}

		@Override
		public void onPlay(boolean play, DialogListView.ItemList item) {
			if(play) {
				// The first play just records the row; later plays stop the previous row first.
				if(oldItem == null) oldItem = item;
				else {
					oldItem.stop();
					oldItem = item;
				}
				// The row's id is used as the index into _resList or search_music, depending on
				// folder_tr.
				playPreview(true, oldItem.getId());
			}
			else  {
				oldItem = null;
				playPreview(false, -1);
			}	
		}
	};
	
	/**
	 * An n of -1 clears every built-in check.
	 */
	private void newSelectsound(int n) {
		for(int i = 0; i < _s_b.length; i++) {
			if(n == i) _s_b[i] = true;
			else _s_b[i] = false;
		}
	}
	
	private void newSelectMusic(int n) {
		// The null check covers the case where no search has run yet; _s_b always exists because
		// getSound builds it.
		if(_m_b != null && _m_b.length > 0) {
			for(int i = 0; i < _m_b.length; i++) {
				if(n == i) _m_b[i] = true;
				else _m_b[i] = false;
			}
		}
	}
	
	private void playPreview(boolean play, int val) {
		try {
			if(play) {
				// Releases any earlier player first, so at most one preview plays.
				stopPreview();
			 	if(folder_tr == true) {
			 		// Progressive is looped manually from a fixed offset instead of from the start
			 		if(_resList.get(val).equals(R.raw.progressive)) {
			 			// This sound is not set to loop; when it ends, it restarts at the 22944 ms
			 			// position.
			 			_mp = MediaPlayer.create(getContext(), R.raw.progressive);
			 			_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					        @Override
					        public void onCompletion(MediaPlayer player) {
					        	_mp.seekTo(22944);
					            _mp.start();
					        }
			 			});
			 		}
			 		else {
			 			_mp = MediaPlayer.create(getContext(), _resList.get(val));
						_mp.setLooping(true);
			 		}
				}
				else {
					// Music files are opened from their path as a Uri and looped.
					_mp = MediaPlayer.create(getContext(), Uri.parse(search_music.get(val).getPath()));
					_mp.setLooping(true);
				}
				// MediaPlayer.create returns null when it cannot prepare the source; the
				// NullPointerException this causes is caught below, and no preview plays.
				_mp.setVolume(1.0f,1.0f);
				_mp.start();
			}
			else {
				stopPreview(); 
			}
		} 
		catch (IllegalArgumentException e) {
			
		} catch (IllegalStateException e) {
			
		} catch (NullPointerException e) {
			
		}		
	}
	
	private void stopPreview() {
		// Released and then set to null, so a second stop does nothing.
		if(_mp != null)   _mp.release();
		_mp = null;
	}
/** ============================================================================
 *         Handler messages from Thread
 * ============================================================================ */
	private boolean searching = false;
	/**
	 * Created with no Looper, so it runs messages on the thread that built the view. Message 5
	 * clears searching and redraws the current tab.
	 */
	private Handler _mes = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 5) {
				searching = false;
				showInfo(1);
			}
		}
	};
/** ============================================================================
 *         Sounds (Default)
 * ============================================================================ */
	private List<Integer> 		      _resList = new ArrayList<Integer>(); 
	/**
	 * The pending pick inside the sound dialog; null means nothing has been picked, and OK copies
	 * its file into file.
	 */
	private MusicPlaying              ringtone = null;
	/**
	 * Get list of default sound names
	 */
	private String[] 		          alerts_sound_name = null;
	
	/**
	 * Rebuilds the names from _resList and clears every check, which drops any earlier selection
	 * marks.
	 */
	private void getSound() {
		_sounds = new String[_resList.size()];
		_s_b    = new boolean[_resList.size()];
		for(int i = 0; i < _resList.size(); i++) {
			_sounds[i] = getNameAlarmSound(i);
			_s_b[i] = false;
		}
	}
	
	private String getNameAlarmSound(int n) {
		// The name array is loaded once and then reused.
		if(alerts_sound_name == null) {
			alerts_sound_name = getResources().getStringArray(R.array.alrms_sound);
		}
		if(n >= 0 && n < alerts_sound_name.length) {
			 return alerts_sound_name[n];
		}
		// An index outside the name array gives the text "Error".
		return "Error";
	}
	
	/**
	 * Maps a raw resource id to its position in _resList. For example, R.raw.siren gives 9, the
	 * tenth name. An id not listed keeps n = 0 and gets the first name.
	 */
	private String getNameAlarmSoundRes(int res) {	
		if(alerts_sound_name == null) {
			alerts_sound_name = getResources().getStringArray(R.array.alrms_sound);
		}
		
		int n = 0;
		switch (res) {
		case R.raw.digital_beep:
			n = 0;
			break;
		case R.raw.home_alarm:
			n = 1;
			break;
		case R.raw.cuckoo_clock:
			n = 2;
			break;
		case R.raw.digital_wave:
			n = 3;
			break;
		case R.raw.electronic:
			n = 4;
			break;
		case R.raw.ufo:
			n = 5;
			break;
		case R.raw.lazer_gun:
			n = 6;
			break;
		case R.raw.simple_beep:
			n = 7;
			break;
		case R.raw.morse:
			n = 8;
			break;
		case R.raw.siren:
			n = 9;
			break;
		case R.raw.orchestra:
			n = 10;
			break;
		case R.raw.old_alarm_clock:
			n = 11;
			break;
		case R.raw.yee_ha:
			n = 12;
			break;
		case R.raw.progressive:
			n = 13;
			break;
		}
		
		if(n >= 0 && n < alerts_sound_name.length) {
			return alerts_sound_name[n];
		}
		return "Error";
	}
	
	/**
	 * For edit label.
	 */
	private void _showEditLabel() {
		// A new field is made each time; its cursor is placed at the end of the current label.
		edit = new EditText(getContext());
		edit.setText(name);
		edit.setSingleLine(true);
		int n = edit.length();
		edit.setSelection(n, n);
		edit.setFocusable(true);
		
		if(alertDialog != null) {
		   alertDialog.dismiss();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_popup_reminder);
		builder.setTitle(R.string.alarm_label);
		builder.setView(edit);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {						
			 public void onClick(DialogInterface dialog, int whichButton) {
				 // Only OK stores the text; Cancel drops the edit.
				 name = edit.getText().toString();		
				 // Write in label field
				 setLabel();
			 }
		 });
		 builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {						
			 public void onClick(DialogInterface dialog, int whichButton) {
			 }
		 });
        alertDialog = builder.create();
        alertDialog.show();
        
        if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && Main.WIDTH > 600) {
        	alertDialog.getWindow().setLayout(660, LayoutParams.WRAP_CONTENT); 
        }
        
       // Show keyboard
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/**
	 * Set/Change user label.
	 */
	private void setLabel() {
		l_result.setText(name);
	}
	
	
	/**
	 * Set label of music
	 */
	
	private void setMusic() {
		// Any value that is neither a resource id nor a File leaves the shown name unchanged.
		if(file instanceof Integer) {
			int res = (Integer)file;
			s_result.setText(getNameAlarmSoundRes(res));
		}
		else if(file instanceof File) {
			File file_sel = (File)file;
			s_result.setText(file_sel.getName());
		}
	}
	
	/**
	 * For only close
	 */
	public void close_dialogs() {
		// Stops any preview and dismisses whatever dialog is open, for use when the panel is
		// closed.
		stopPreview();
		if(alertDialog != null) {
		      alertDialog.dismiss();
		}		
	}
}
