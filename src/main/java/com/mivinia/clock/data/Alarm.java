/*
 * Holds one alarm's settings as a serializable bean: time of day in minutes, on/off, snooze,
 * vibrate, seven day flags, a label, and a ringtone that is either a file path or a raw resource
 * id.
 */
package com.mivinia.clock.data;

import com.vallarel.clockpro.R;

import java.io.File;
import java.io.Serializable;

/*
 * Just Class of Alarm
 */
public class Alarm implements Serializable 
{
	private static final long serialVersionUID = 2L;
	/**
	 * Minutes since midnight; the default 8*60 = 480 is 08:00.
	 */
	private int time = 8*60;
	private boolean activate = false;
	private boolean snooze = false;
	private boolean vibrate = false;
	private boolean[] days = new boolean[7];
	private String label = "";
	
	private String rington = null;
	private int resrington = R.raw.digital_beep;
	public Alarm(){}
	
	public void setTime(int timeInMinuts){time = timeInMinuts;}
	public void setActivate(boolean param){activate = param;}
	public void setDays(boolean[] param){days = param;}
	public void setLabel(String param){label = param;}
	
	/**
	 * Only one ringtone source is kept. A File stores its path and sets the id to -1, and an
	 * Integer clears the path. Any other type, including null, changes nothing.
	 */
	public void setRingtone(Object param)
	{
		if (param instanceof File)
		{
			resrington = -1;
			rington = ((File)param).getPath();
		}else if (param instanceof Integer)
		{
			rington = null;
			resrington = (Integer) param;
		}
	}
	
	public void setSnooze(boolean param){snooze = param;}
	public void setVibrate(boolean param){vibrate = param;}
	
	/**
	 * Wraps a value past one day back once and stores it, so 1500 becomes 60; exactly 1440 is
	 * returned unchanged.
	 */
	public int getTime()
	{
		if (time > 24*60)
			time -= 24*60;
		return time;
	}
	public boolean getActivate(){return activate;}
	public boolean[] getDays(){return days;}
	public String getLabel(){return label;}
	public Object getRingtone(){return rington == null ? resrington : new File(rington);}
	public boolean getSnooze(){return snooze;}
	public boolean getVibrate(){return vibrate;}
	
	public boolean isDays(int n){return days[n];}
	/**
	 * True when no day is set; ListAlarm treats such an alarm as due on every day.
	 */
	public boolean isNeverDays(){return !(days[0] || days[1] || days[2] || days[3] || days[4] || days[5] || days[6]);}
}
