/*
 * Static helpers that turn alarm data into display strings. Day flags are indexed 0 for Sunday
 * through 6 for Saturday, and minute counts become clock times. Timer values are divided by 60 to
 * give whole minutes, and the current time can also be formatted. getStringTime follows
 * Settings.time12Hour, while the Stat variants always use 24-hour style and plain day lists.
 */
package com.mivinia.core;

import android.content.Context;

import com.mivinia.pages.Settings;
import com.vallarel.clockpro.R;

import java.util.Date;

public class Converter
{
	public static String getStringDays(boolean[] val, Context c)
	{
		// Needs at least seven flags. Exactly Mon to Fri gives works, exactly Sat and Sun gives
		// weekends, all seven give every_day and none give never. Any other mix becomes a list,
		// e.g. Sun and Tue give "Sun, Tue".
		if(val[1] && val[2] && val[3] && val[4] && val[5] && !val[6] && !val[0])
		{
			return c.getString(R.string.works);
		}else if(!val[1] && !val[2] && !val[3] && !val[4] && !val[5] && val[6] && val[0])
		{
			return c.getString(R.string.weekends);
		}else if(val[1] && val[2] && val[3] && val[4] && val[5] && val[6] && val[0])
		{
			return c.getString(R.string.every_day);
		}else if(!val[1] && !val[2] && !val[3] && !val[4] && !val[5] && !val[6] && !val[0])
		{
			return c.getString(R.string.never);
		}else {
			StringBuffer str = new StringBuffer("");
			
			for(int i = 0; i < 7; i++)
			{
				if(val[i])
				{
					if(!str.toString().equals(""))
					{
						str.append(", ");
					}
					
					switch(i)
					{
						case 0:
						{
							str.append("Sun");
						}
						break;
						
						case 1:
						{
							str.append("Mon");
						}
						break;
						
						case 2:
						{
							str.append("Tue");
						}
						break;
						
						case 3:
						{
							str.append("Wed");
						}
						break;
						
						case 4:
						{
							str.append("Thu");
						}
						break;
						
						case 5:
						{
							str.append("Fri");
						}
						break;
						
						case 6:
						{
							str.append("Sat");
						}
						break;
					}
				}
			}
			
			return (str.toString());
		}
	}
	
	public static String getStringTime(int val){
		String tmp;
		int h = val/60;
		int m = val % 60;
		
		if(Settings.time12Hour){
			int hh=h;
			// Examples: 30 gives 12:30 AM through the h 0 branch, 750 gives 12:30 PM because hour
			// 12 is not reduced, and 810 gives 01:30 PM.
			if(h>12){
				hh=h-12;
			}
			if(h<12 && h>0){
				tmp = String.format("%02d:%02d AM", 
						hh,
						m);
			}else if(h==0){
					tmp = String.format("%02d:%02d AM",
							12,
							m);
			}else{
				tmp = String.format("%02d:%02d PM", 
						hh,
						m);
			}
		}else{
			tmp = String.format("%02d:%02d",
					h,
					m);
		}
	
		return tmp;
	}
	
	public static String getTimerTime(int val){
		String tmp;
		int m = val/60;
		// Negative input clamps to 00 and the remainder is dropped, so 125 gives "02 MIN".
		if(m<0) m=0;
		tmp = String.format("%02d MIN",
				m);
		return tmp;
	}
	
	public static String getStartTime(){
		String res;
		// Reads the device's local hour and minute and always formats them 24-hour style, whatever
		// the setting.
		Date d = new Date();
		res = String.format("%02d:%02d", 
			d.getHours(),
			d.getMinutes());
		return res;
	}
	
	public static String getStringTimeStat(int val){
		String tmp;
		
		// Hours do not wrap at a day, so 1500 gives "25:00".
		int h = val/60;
		int m = val % 60;
		
		tmp = String.format("%02d:%02d", 
				h,
				m);
		
		return tmp;
	}
	
	public static String getStringDaysStat(boolean[] val){
		// Same list as getStringDays but without named presets; all-false flags give an empty
		// string.
		StringBuffer str = new StringBuffer("");
		for(int i=0;i<7;i++){
			if(val[i]){
				if(!str.toString().equals("")){
					str.append(", ");
				}
				
				switch(i){
					case 0:{
						str.append("Sun");break;
					}
					case 1:{
						str.append("Mon");break;
					}
					case 2:{
						str.append("Tue");break;
					}
					case 3:{
						str.append("Wed");break;
					}
					case 4:{
						str.append("Thu");break;
					}
					case 5:{
						str.append("Fri");break;
					}
					case 6:{
						str.append("Sat");break;
					}
				}
			}
		}
		return (str.toString());
	}
}
