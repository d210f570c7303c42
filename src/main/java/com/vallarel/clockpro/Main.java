/*
 * Runs the clock's home screen. On create it logs first-run, run or update analytics by comparing
 * the stored and installed version names, loads alarm data through IOData, and builds the icon
 * row, the slide-out Menu and the Times view. From onStart a java.util.Timer posts to a
 * main-thread Handler every 500 ms; each tick refreshes Times and, once the deadline set by the
 * last touch-up has passed, dims the window (unless Settings.power is on) and hides the menu.
 * Callbacks from settings, alarm items, timer and sleep machine recolor views, switch the hour
 * format, update icons or reschedule the next alarm through RingAlarm. Static fields give other
 * classes the activity, font, data and open menu page.
 */
package com.vallarel.clockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivinia.clock.components.Item;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.component.main.IconBuy;
import com.mivinia.component.main.IconMenu;
import com.mivinia.component.main.Times;
import com.mivinia.pages.Settings;
import com.mivinia.pages.SleepMachine;
import com.mivinia.pages.Timer;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.TimerTask;

public class Main extends Activity implements
		View.OnClickListener,
		Settings.UpdateSettingsListener,
		Item.OnActiveAlarmListener,
		Timer.OnActiveTimerListener,
		SleepMachine.OnStartSleepMachineListener {
	
	/**
	 * Display width in pixels, set in onCreate.
	 */
	public static int WIDTH;
	public static Typeface font = null;
	public static int otherColors = Color.parseColor("#cdcdce");
	
	/**
	 * Result of getDeviseVibro, refreshed on every onCreate.
	 */
	public static boolean isDeviceVibro = true;
	
	public static Activity act = null;
	
	/**
	 * -1 when no alarm is pending; otherwise the millisecond time computed in showNextAlarm.
	 */
	private static long _nextAlarmTime = -1;
	public static synchronized long getNextAlarmTime(){ return _nextAlarmTime; }
	
	public static IOData iodata = null;
	
	/**
	 * Menu page code (see Menu.show), or -1 when closed; being static it survives recreation, so
	 * onCreate can reopen the page.
	 */
	public static int menu_open = -1;
	
	public Menu menu = null;
	private Times times = null;
	
	private LinearLayout base_time, menu_bar, icons, ad_base;
	
	private RingAlarm service;
	
	/**
	 * Millisecond deadline for dimming the display and closing the menu; -1 means no deadline is
	 * pending.
	 */
	private long timeEndAction = -1;
	/**
	 * Last brightness state applied by _powerDisplay; starting at false makes the first touch-down
	 * always apply full brightness.
	 */
	private boolean displayOnOff = false;
	
	public java.util.Timer timer = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		act=this;
		
		// Settings needs its context before updatePower reads Settings.power.
		Settings.setContext(Main.this);
		updatePower();
					
		WIDTH = getWindowManager().getDefaultDisplay().getWidth();
    
		isDeviceVibro = getDeviseVibro();
			   	    
		Analytics.start(this);
       	Analytics.page(Analytics.Page.HOME);
       	
       	String oldver = Settings.getAppVersion();
       	// A stored version of "null" is treated as no earlier launch.
       	if(oldver.equals("null")) {
       		Analytics.event(Analytics.Event.First);
       	} else {
       		Analytics.event(Analytics.Event.Run);
       	}
       	
       	// curver stays "null" if the lookup fails, so nothing is stored; for stored "1.0" and
       	// installed "1.1" an Update event is sent and "1.1" is saved, while equal versions do
       	// nothing.
       	String curver = "null";
       	try {
       		curver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
       	} catch (PackageManager.NameNotFoundException e) {}
       	
       	if(!curver.equals("null")) {
       		if(oldver.equals("null")) {
       			Settings.setAppVersion(curver);
       		} else {
       			if(!curver.equals(oldver)) {
       				Analytics.event(Analytics.Event.Update);
       				Settings.setAppVersion(curver);
       			}
       		}
       	}
       	
		// Data must be loaded before showNextAlarm runs on window focus.
		iodata = new IOData(getApplicationContext());
		iodata.readData();
		
		font = Typeface.createFromAsset(getAssets(), "PointsFont.ttf");
		
		base_time = (LinearLayout)findViewById(R.id.base_time);
		menu_bar = (LinearLayout)findViewById(R.id.menu_bar);
		icons = (LinearLayout)findViewById(R.id.icons);
		
		if( !BaseData.full_ver ){
			ad_base = (LinearLayout)findViewById(R.id.adWhirl);
			AdView ads = new AdView(this, AdSize.BANNER, BaseData.admob_id);
			ad_base.addView(ads);
			ads.loadAd(new AdRequest());
		}
		
		menu = new Menu(this);
		menu_bar.addView(menu);
		
		// The alarm and settings icons always exist; sleep and timer are added only in the full
		// version and the buy icon otherwise, giving the order alarm, sleep, timer or buy,
		// settings, which matches the Menu buttons.
		ic1 = new IconMenu(this);
		ic4 = new IconMenu(this);
		
		ic1.setData(R.drawable.ic_alarm, getString(R.string.alarm));
		ic4.setData(R.drawable.ic_settings, getString(R.string.settings));
		
		ic1.setColor(Settings.styleColor);
		ic4.setColor(Settings.styleColor);
		
		ic1.setOnClickListener(this);
		ic4.setOnClickListener(this);
		
		icons.addView(ic1);
		
		if( BaseData.full_ver ){
			ic2 = new IconMenu(this);
			ic3 = new IconMenu(this);
			
			ic2.setData(R.drawable.ic_sleep, getString(R.string.sleep));
			ic3.setData(R.drawable.ic_timer, getString(R.string.timer));
			
			ic2.setColor(Settings.styleColor);
			ic3.setColor(Settings.styleColor);
			
			ic2.setOnClickListener(this);
			ic3.setOnClickListener(this);

			icons.addView(ic2);
			icons.addView(ic3);
		}else{
			icb = new IconBuy(this);
			icb.setData(R.drawable.ic_buy, getString(R.string.buyicontext));
			
			icb.setColor(Settings.styleColor);
			
			icb.setOnClickListener(this);
			
			icons.addView(icb);
		}
			
		icons.addView(ic4);
		
		
		times = new Times(this);
		base_time.addView(times);
		times.update();
		
		// Reopens the page that was showing when the previous instance was destroyed.
		if(menu_open != -1) {
			menu.show(menu_open);
		}
		
    }
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
			
		// Touch-down restores brightness and cancels the deadline; touch-up starts a 60 000 ms
		// countdown, so a release at time t dims on the first tick after t + 60 000.
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				_powerDisplay(true);
				timeEndAction = -1;
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				// dim the display and close the menu after a minute without touches
				timeEndAction = System.currentTimeMillis() + (1000*60);
				break;
		}
		
		// The event is always passed on, so child views still get it.
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Acts only on a change of state. On: the system brightness 0..255 is scaled to 0..1, with 0.6
	 * if it can't be read. Off: the window is set to 0.09.
	 */
	private void _powerDisplay(boolean on) {
		if(displayOnOff != on) {
			displayOnOff = on;
			if(on == true) {
				float db = 0.6f;
				try {
					db = android.provider.Settings.System.getInt(
							getContentResolver(), 
							android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
				} catch(Exception e) {}
				
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.screenBrightness = db;
				getWindow().setAttributes(layoutParams);
				
			} else {
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	            layoutParams.screenBrightness = 0.09f;
	            getWindow().setAttributes(layoutParams);
			}
		}
	}

	@Override
    public void onResume() {
    	super.onResume();
    	
    	iodata.readData();
    	
    	// service must be set before showNextAlarm runs on focus gain.
    	service = RingAlarm.getIntents(this);
    	
    }
    
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    	if(hasFocus){
    		try{
    			// A NullPointerException thrown here is ignored, so a focus change does not crash
    			// the screen.
    			showNextAlarm();
    		}catch(NullPointerException e){}
    	}else{
    		return;
    	}
    	
    }
    public void showNextAlarm(){
    	// nextTime is used as minutes from the day start; values below 1 mean no alarm. Example:
    	// 450 gives day start + 27 000 000 ms.
    	int tmp = iodata.getHistory().nextTime();
    	if(tmp < 1 ){
    		_nextAlarmTime = -1;
    		service.clearAlarms();
    		times.updateAlarmTime(-1);
    	}else{
    		_nextAlarmTime = (RingAlarm.getLongCurrentDay() + (60000 * tmp));
    		int id = iodata.getHistory().nextTimeId();
    		Alarm a = iodata.getHistory().getAlarm(id);
    		
    		// The alarm set before may be for another alarm or minute, so it goes first.
    		service.clearAlarms();
    		service.setTimeAlarm(tmp, id);
    		times.updateAlarmTime(a.getTime());
    	}
    }
    
    
    
    
    private IconMenu ic1, ic2, ic3, ic4;
    private IconBuy icb;
    
    @Override
    public void onClick(View v){
    	// ic2, ic3 or icb is null in one app variant, so comparing against it never matches.
    	if(v == ic1)menu.show(1);
    	if(v == ic2)menu.show(2);
    	if(v == ic3)menu.show(3);
    	if(v == ic4)menu.show(4);
    	if(v == icb)menu.show(6);
    }
    
    
    
    
    @Override
    public void onBackPressed() {
    	// Back closes an open menu first and ends the activity only when no menu is showing.
    	if(menu.isShowing()) {
    		menu.hide();
    	} else {
    		Analytics.event(Analytics.Event.Close);
    		finish();
    	}
    }
    @Override
    public void onStart() {
    	super.onStart();
    	// A new Timer is made on each start because the one cancelled in onStop can't be reused;
    	// its task runs off the main thread, so it only posts a message to the Handler.
    	timer = new java.util.Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				message.sendMessage(message.obtainMessage(1));
			}
		};
		timer.schedule(timerTask, 0, 500);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	if(timer != null) {
    		timer.cancel();
    	}
    }
    
    @Override
    public void onDestroy() {
    	// hide resets menu_open to -1, so the value is saved and restored for the next onCreate to
    	// reopen the page.
    	if(menu.isShowing()) {
    		int tmp = menu_open;
    		menu.hide();
    		menu_open = tmp;
    	}
    	
    	if(iodata != null) {
    		iodata.writeData();
    	}
    	
    	iodata = null;
    	
    	super.onDestroy();

    }
        
    @Override
	public void updateColor() {
		times.updateColor();
		if(ic1 != null) ic1.setColor(Settings.styleColor);
		if(ic2 != null) ic2.setColor(Settings.styleColor);
		if(ic3 != null) ic3.setColor(Settings.styleColor);
		if(ic4 != null) ic4.setColor(Settings.styleColor);
		if(icb != null) icb.setColor(Settings.styleColor);
	}
	
	@Override
	public void update12Hour() {
		times.updateHour();
		times.updateItemAlarmTypeHour();
	}
	
	@Override
	public void updatePower() {
		// With Settings.power on the screen may turn off; with it off the screen stays on and the
		// tick handler dims it instead.
		if(Settings.power) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		else getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	}
	
	@Override
	public void editActiveAlarm() {
		showNextAlarm();
	}
	
	@Override
	public void activeTimer(boolean active) {
		// Icon code 1 is used for the timer state and 2 for the sleep machine.
		times.updateIcon(1);
	}
    @Override
	public void startMusic(boolean playing) {
		times.updateIcon(2);
	}
	
	
	
	/**
	 * Asks the Vibrator service; if hasVibrator is missing (NoSuchMethodError) or the call fails,
	 * the device model is matched against the not_vibrate_device list, with true as the default.
	 */
	public boolean getDeviseVibro(){
		boolean vibr = true;
	    try{
	    	Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    	vibr = v.hasVibrator();
	    } catch(NoSuchMethodError e1){
	    	String device = android.os.Build.MODEL;
	        String[] devices = getResources().getStringArray(R.array.not_vibrate_device);
	        for(int i = 0; i < devices.length; i++ ){
	            if(device.equals(devices[i])){
	            	vibr = false;
	                break;
	            }
	        }
	    } catch(Exception e){
	    	String device = android.os.Build.MODEL;
	        String[] devices = getResources().getStringArray(R.array.not_vibrate_device);
	        for(int i = 0; i < devices.length; i++ ){
	            if(device.equals(devices[i])){
	            	vibr = false;
	                break;
	            }
	        }
	    }
	    
	    return vibr;
	}

	public static Activity getActivity() {
		return act;
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    boolean total;
	    
	    switch (item.getItemId()) {
	        // The help item opens AboutPage; other items go to the default handling.
	        case R.id.help:
	        	Intent i = new Intent();
	    		i.setClass(this, AboutPage.class);
	    		startActivity(i);
	    		total=true;
	            break;
	        default:
	        	total = super.onOptionsItemSelected(item);
	    }
	    return total;
	}
	
	/**
	 * Created on the main thread, so each timer tick is handled there and may touch views.
	 */
	private Handler message = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (times != null) {
				times.update();
			}
			if(timeEndAction > 0) {
				if(timeEndAction < System.currentTimeMillis()) {
					timeEndAction = -1;
					if(Settings.power == false) {
						_powerDisplay(false);
					}
					menu.hide();
				}
			}
		}
	};


}
