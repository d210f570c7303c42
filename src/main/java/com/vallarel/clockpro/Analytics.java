/*
 * Maps app screens, user actions and setting values to fixed strings and reports them through one
 * shared static Google Analytics tracker. start gets the tracker if none exists and begins a
 * session with ID. page, event and data each create the tracker themselves when it is still null,
 * so they can run before start, but they never start a session. Each tracked hit is followed at
 * once by dispatch. event(Close) also ends the session after sending its event.
 */
package com.vallarel.clockpro;

import android.content.Context;
import android.os.Build;

import com.mivinia.clock.data.Alarm;
import com.mivinia.core.Converter;
import com.mivinia.pages.Settings;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Analytics {

	/**
	 * Screens that page() can report; each value maps to exactly one path string there.
	 */
	public enum Page {
		HOME,
		ALARMS_LIST,
		VIEW_ALARM,
		NEW_ALARM,
		SLEEP_MACHINE,
		TIMER,
		SETTINGS,
		ABOUT,
		BUY,
		ALARM_ALERT,
		TIMER_ALERT
	}

	/**
	 * Actions reported by event(); each value maps to one category and action pair. The
	 * edit-screen values ending in E reuse the new-alarm action names and differ only in category.
	 */
	public enum Event {
		//System
		First,
		Run,
		Close,
		Update,
		//Alarm list
		Edit,
		New,
		Delete,
		Enable,
		Disable,
		//NewAlarm table
		Label,
		Repeat,
		Sound,
		Snooze_Enable,
		Snooze_Disable,
		SelectTime,
		Save,
		Cancel,
		//EditAlarm table
		LabelE,	
		RepeatE,
		SoundE,
		Snooze_EnableE,
		Snooze_DisableE,
		SelectTimeE,
		SaveE,
		CancelE,	
		//SleepMachine
		Select_Duration_SM,
		Select_Music,
		Play_SM,
		Stop_SM,
		AutoStop_SM, 
		//Timer
		Select_Duration_T,
		Play_T,
		Stop_T,
		//Settings
		Select_Color,
		Snooze_Duration_Select,
		Hour_Enable,
		Hour_Disable,
		PSM_Enable,
		PSM_Disable,
		//AlarmAlert
		Close_Alarm,
		Snooze_On,
		Snooze_Off,
		//TimerAlert
		Close_Timer,
		//About
		Twitter,
		Facebook,
		Support,
		//Buy
		Buy
	}

	/**
	 * Selects which group of detail values data() reports and how its Object argument is read.
	 */
	public enum DataType {
		Alarm,
		Timer,
		SleepMachine,
		Settings,
	}


	/**
	 * Shared by all four methods; whichever of them runs first while it is null creates it.
	 */
	private static GoogleAnalyticsTracker tracker = null;
	/**
	 * Copied once when the class initializes, so later reassignment of BaseData.analitics_id does
	 * not change the session ID.
	 */
	private static String ID = BaseData.analitics_id;

	/**
	 * Each call starts a new session on the same tracker, using context c.
	 */
	public static void start(Context c) {
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();	          
		}

		tracker.startNewSession(ID, c);    
	}


	/**
	 * pag must not be null, because a switch on a null enum throws NullPointerException before the
	 * try is reached.
	 */
	public static void page(Page pag) {
		String stat_page = "";       

		switch (pag) {
		case ABOUT:
			stat_page = "/AboutViewController";
			break;
		case ALARM_ALERT:
			stat_page = "/AlarmAlertViewController";
			break;
		case ALARMS_LIST:
			stat_page = "/AlarmListViewController";
			break;
		case HOME:
			stat_page = "/MainViewController";
			break;
		case NEW_ALARM:
			stat_page = "/NewAlarmViewController";
			break;
		case SETTINGS:
			stat_page = "/SettingsViewController";	        
			break;
		case SLEEP_MACHINE:
			stat_page = "/SleepMastineViewController";                
			break;
		case BUY:
			stat_page = "/BuyViewController";       
			break;
		case TIMER:
			stat_page = "/TimerViewController";
			break;
		case TIMER_ALERT:
			stat_page = "/TimerAlertViewController";	        
			break;
		case VIEW_ALARM:
			stat_page = "/EditAlarmViewController";
			break;
		}      

		// Any exception from getting the tracker, tracking or dispatching is swallowed, so
		// reporting never interrupts the calling screen.
		try {
			if (tracker == null) {
				tracker = GoogleAnalyticsTracker.getInstance();

			}
			tracker.trackPageView(stat_page);
			tracker.dispatch();
		} catch (Exception e) {

		}
	}

	/**
	 * Every case sets label to "" and val to 0 except First and Run, whose label is the device
	 * model and OS release joined by five spaces; model "X1" with release "4.0" gives "X1
	 * 4.0".
	 */
	public static void event(Event event) {
		String categ = "Category";
		String action = "Action";
		String label = "";
		int val = 0;

		switch (event) {
		//System
		case First:
			categ = "SystemEvent"; 
			action = "FirstLaunch"; 
			label = Build.MODEL + "     " + Build.VERSION.RELEASE;
			val = 0;
			break;
		case Run:
			categ = "SystemEvent"; 
			action = "AppLaunch"; 
			label = Build.MODEL + "     " + Build.VERSION.RELEASE;
			val = 0;
			break;
		case Close:
			categ = "SystemEvent"; 
			action = "AppTerminate"; 
			label = "";
			val = 0;
			break;
		// The action text embeds the current version returned by Settings.getAppVersion().
		case Update:
			categ = "SystemEvent"; 
			action = "update to v" + Settings.getAppVersion(); 
			label = "";
			val = 0;
			break;
			//AlarmListViewController
		case Edit:
			categ = "AlarmsListViewController"; 
			action = "Edit Alarm"; 
			label = "";
			val = 0;
			break;
		case New:
			categ = "AlarmsListViewController"; 
			action = "New Alarm"; 
			label = "";
			val = 0;
			break;
		case Delete:
			categ = "AlarmsListViewController"; 
			action = "Delete Alarm"; 
			label = "";
			val = 0;
			break;
		case Enable:
			categ = "AlarmsListViewController"; 
			action = "Enable Alarm"; 
			label = "";
			val = 0;
			break;
		case Disable:
			categ = "AlarmsListViewController"; 
			action = "Disable Alarm"; 
			label = "";
			val = 0;
			break;
			//NewAlarmViewController
		case Label:
			categ = "NewAlarmViewController"; 
			action = "Label"; 
			label = "";
			val = 0;
			break;
		case Repeat:
			categ = "NewAlarmViewController"; 
			action = "Repeat"; 
			label = "";
			val = 0;
			break;
		case Sound:
			categ = "NewAlarmViewController"; 
			action = "Sound"; 
			label = "";
			val = 0;
			break;
		case Snooze_Enable:
			categ = "NewAlarmViewController"; 
			action = "Snooze On"; 
			label = "";
			val = 0;
			break;
		case Snooze_Disable:
			categ = "NewAlarmViewController"; 
			action = "Snooze Off"; 
			label = "";
			val = 0;
			break;
		case SelectTime:
			categ = "NewAlarmViewController"; 
			action = "Time"; 
			label = "";
			val = 0;
			break;
		case Save:
			categ = "NewAlarmViewController"; 
			action = "Save"; 
			label = "";
			val = 0;
			break;
		case Cancel:
			categ = "NewAlarmViewController"; 
			action = "Cancel"; 
			label = "";
			val = 0;
			break;
			//EditAlarm
		case LabelE:
			categ = "EditAlarmViewController"; 
			action = "Label"; 
			label = "";
			val = 0;
			break;
		case RepeatE:
			categ = "EditAlarmViewController"; 
			action = "Repeat"; 
			label = "";
			val = 0;
			break;
		case SoundE:
			categ = "EditAlarmViewController"; 
			action = "Sound"; 
			label = "";
			val = 0;
			break;
		case Snooze_EnableE:
			categ = "EditAlarmViewController"; 
			action = "Snooze On"; 
			label = "";
			val = 0;
			break;
		case Snooze_DisableE:
			categ = "EditAlarmViewController"; 
			action = "Snooze Off"; 
			label = "";
			val = 0;
			break;
		case SelectTimeE:
			categ = "EditAlarmViewController"; 
			action = "Time"; 
			label = "";
			val = 0;
			break;
		case SaveE:
			categ = "EditAlarmViewController"; 
			action = "Save"; 
			label = "";
			val = 0;
			break;
		case CancelE:
			categ = "EditAlarmViewController"; 
			action = "Cancel"; 
			label = "";
			val = 0;
			break;
			//SleepMachineViewController
		case Select_Duration_SM:
			categ = "SleepMachineViewController"; 
			action = "Duration"; 
			label = "";
			val = 0;
			break;
		case Select_Music:
			categ = "SleepMachineViewController"; 
			action = "Select Music"; 
			label = "";
			val = 0;
			break;
		case Play_SM:
			categ = "SleepMachineViewController"; 
			action = "Play"; 
			label = "";
			val = 0;
			break;
		case Stop_SM:
			categ = "SleepMachineViewController"; 
			action = "Stop"; 
			label = "";
			val = 0;
			break;
		case AutoStop_SM:
			categ = "SleepMachineViewController"; 
			action = "AutoStop"; 
			label = "";
			val = 0;
			break;
			//Timer
		case Select_Duration_T:
			categ = "TimerViewController"; 
			action = "Duration"; 
			label = "";
			val = 0;
			break;
		case Play_T:
			categ = "TimerViewController"; 
			action = "Start"; 
			label = "";
			val = 0;
			break;
		case Stop_T:
			categ = "TimerViewController"; 
			action = "Stop"; 
			label = "";
			val = 0;
			break;
			//SettingsViewController
		case Select_Color:
			categ = "SettingsViewController"; 
			action = "Select Color"; 
			label = "";
			val = 0;
			break;
		case Snooze_Duration_Select:
			categ = "SettingsViewController"; 
			action = "Snooze Duration"; 
			label = "";
			val = 0;
			break;
		case Hour_Enable:
			categ = "SettingsViewController"; 
			action = "12-Hour On"; 
			label = "";
			val = 0;
			break;
		case Hour_Disable:
			categ = "SettingsViewController"; 
			action = "12-Hour Off"; 
			label = "";
			val = 0;
			break;
		case PSM_Enable:
			categ = "SettingsViewController"; 
			action = "PawerSaveMode On"; 
			label = "";
			val = 0;
			break;
		case PSM_Disable:
			categ = "SettingsViewController"; 
			action = "PawerSaveMode Off"; 
			label = "";
			val = 0;
			break;
			//AlertAlarmViewController
		case Close_Alarm:
			categ = "AlertAlarmViewController"; 
			action = "Close"; 
			label = "";
			val = 0;
			break;
		case Snooze_On:
			categ = "AlertAlarmViewController"; 
			action = "Snooze On"; 
			label = "";
			val = 0;
			break;
		case Snooze_Off:
			categ = "AlertAlarmViewController"; 
			action = "Snooze Off"; 
			label = "";
			val = 0;
			break;
			//TimerAlertViewController
		case Close_Timer:
			categ = "TimerViewController"; 
			action = "Close"; 
			label = "";
			val = 0;
			break;
		case Twitter:
			categ = "AboutViewController"; 
			action = "Twitter"; 
			label = "";
			val = 0;
			break;
		case Facebook:
			categ = "AboutViewController"; 
			action = "Facebook"; 
			label = "";
			val = 0;
			break;
		case Support:
			categ = "AboutViewController"; 
			action = "Support"; 
			label = "";
			val = 0;
			break;
		case Buy:
			categ = "BuyViewController"; 
			action = "Buy"; 
			label = "";
			val = 0;
			break;
		}
		try{
			if(tracker == null)
			{
				tracker = GoogleAnalyticsTracker.getInstance();
			}
			// A single trackEvent per call, built from the values chosen in the switch above.
			tracker.trackEvent(categ, action, label, val);
			tracker.dispatch();
		}catch(Exception e){

		}

		// Runs after the try, so the Close event is tracked and dispatched before the session
		// stops.
		if(event == Event.Close) tracker.stopSession();

	}


	/**
	 * The expected type of data depends on data_t: Integer minutes for SleepMachine and Timer, an
	 * Alarm for Alarm, and nothing for Settings. Each value goes out as its own event whose
	 * category names the value and whose action carries it.
	 */
	public static void data(DataType data_t, Object data) {
		if(tracker == null)
		{
			tracker = GoogleAnalyticsTracker.getInstance();
		}
		switch (data_t) {
		case SleepMachine:{
			// The start time is tracked first and outside the try; only failures of the duration
			// report below are ignored.
			tracker.trackEvent("SleepMachine start time", Converter.getStartTime(), "",0);
			tracker.dispatch();	
			try {
				// Data 30 gives action "30". A non-Integer argument throws ClassCastException,
				// which is caught, so the duration is skipped; null data gives the action "null".
				tracker.trackEvent("SleepMachine duration min", "" + (Integer)data, "", 0);	
				tracker.dispatch();
			} catch (Exception e) {
			}

			break;
		}
		case Alarm:{
			// Null data sends nothing; otherwise three events, for time, snooze On or Off, and
			// days, each dispatched separately.
			if(data != null){
				Alarm _data = (Alarm)data;
				tracker.trackEvent("Alarm time", Converter.getStringTimeStat(_data.getTime()),"",0);	
				tracker.dispatch();
				tracker.trackEvent("Alarm snooze", _data.getSnooze()?"On":"Off", "", 0);	
				tracker.dispatch();
				tracker.trackEvent("Alarm days", Converter.getStringDaysStat(_data.getDays()), "", 0);	
				tracker.dispatch();
			}
			break;
		}
		case Timer:{
			tracker.trackEvent("Timer start time", Converter.getStartTime(), "",0);	
			tracker.dispatch();				
			try {
				tracker.trackEvent("Timer duration min", "" + (Integer)data, "", 0);	
				tracker.dispatch();	
			} catch (Exception e) {
			}
			break;
		}
		// Reads static fields of Settings and ignores data; each value has its own try, so one
		// failure does not stop the rest.
		case Settings:{
			//Color
			try {
				tracker.trackEvent("Settings color", "" + Settings.styleColor, "", 0);	
				tracker.dispatch();
			} catch (Exception e) {
			}
			//Snooze
			try {
				tracker.trackEvent("Settings Snooze dration min", "" + Settings.snoozeTime, "", 0);	
				tracker.dispatch();
			} catch (Exception e) {
			}
			//Power save
			try {
				tracker.trackEvent("Settings PSM", Settings.power?"On":"Off", "", 0);	
				tracker.dispatch();
			} catch (Exception e) {
			}
			//12-24
			try {
				tracker.trackEvent("Settings 12-Hour", Settings.time12Hour?"On":"Off", "", 0);	
				tracker.dispatch();
			} catch (Exception e) {
			}
			break;
		}
		// Reached by no current DataType value, since every one has a case above.
		default:
			break;
		}

	}	
}
