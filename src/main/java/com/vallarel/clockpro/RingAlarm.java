package com.vallarel.clockpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class RingAlarm {
	private static RingAlarm rings = null;
	private Intent intent = null;
	private Context c= null;
	private static int Time = -1;
	private static PendingIntent pending = null;
	private static AlarmManager alarmManager = null;
	
	
	
	
//. ______________ Константрок _________________	 
	private RingAlarm(Context c){
		intent = new Intent(c,AlarmReceiver.class); 
		this.c = c;
		alarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	} 
	
	
	
//. ______________ Ризервар Инстанса _________________
	
	public static RingAlarm getIntents(Context c){
		// Only the first Context is kept; later ones are ignored.
		if(rings == null){
			rings  = new RingAlarm(c);
		}
		
		return rings;	
	}
	
	
//. ___________ очистака таймер _______________
	
	public static void clearTime(){
		Time = -1;
	}
	
	
//. __________ Сетака будлика ____________
	
	@SuppressWarnings("deprecation")
	public void setTimeAlarm(int next_time,int  id){
		// Time keeps the earliest minute of today still ahead; a next_time at or before now never
		// becomes Time.
		if(Time < 0){
			if(next_time > getCurrentTime()){
				Time = next_time;
			}
		}else{
			if(next_time > getCurrentTime() && next_time < Time){
				Time = next_time;
			}else{
				// A stored Time that has already passed is replaced by any future next_time.
				if(next_time > getCurrentTime() && Time <= getCurrentTime()){
					Time = next_time;	
				}
			}
		}
			if(Time != -1 && Time > getCurrentTime()){
			    // Converts minutes since local midnight to epoch millis, e.g. next_time 450 (07:30)
			    // gives today's midnight plus 27,000,000 ms.
			    long dd = getLongCurrentDay()+next_time*60*1000;
				intent = new Intent();
				intent.setClass(c,AlarmReceiver.class); 
				intent.putExtra("alarm_id", id);
				// Every alarm shares request code 0, so this one replaces the one set before and
				// clearAlarms cancels it; the id travels as an extra.
				pending = PendingIntent.getBroadcast(c,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP,dd,pending);
			}
	}
	
	
	
	
	public void clearAlarms(){
		// With no pending stored, a -2 alarm is set one minute ahead under the shared request code,
		// so the cancel below has a target and also ends an alarm set by an earlier process.
		if(pending == null){
			intent = new Intent();
			intent.setClass(c,AlarmReceiver.class); 
			intent.putExtra("alarm_id", -2);
			pending = PendingIntent.getBroadcast(c,0,intent,0);
			alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+1000*60,pending);
		}
		alarmManager.cancel(pending);
		Time = -1;
	}
	
//. -------------- Рассыпака времени на исконные составляющие ____________-	

	@SuppressWarnings("deprecation")
	public static long getLongCurrentDay(){
		Date d = new Date(new Date().getYear(),new Date().getMonth(),new Date().getDate());
		return d.getTime(); 
	}
	
	@SuppressWarnings("deprecation")
	public static int getCurrentTime(){
		int d = new Date().getHours()*60+new Date().getMinutes();  		
		return d;
	}
	
}
