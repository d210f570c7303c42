package com.mivinia.core;

import com.mivinia.pages.Settings;

public class Base 
{
	/**
	 * This method gives the time string in format according to application.
	 * 
	 * @param val time of day in minutes
	 * @return String in format 00:00, with AM/PM in 12-hour mode
	 */
	public static String getStringTime(int val)
	{
		String tmp;
		int h = val / 60;
		int m = val % 60;
		
		if (Settings.time12Hour)
		{
			int hh = h;
			
			// Hour 0 is shown as 12. For example, val 30 gives "12:30 AM" and val 750 gives
			// "12:30 PM".
			if (h > 12)
			{
				hh -= 12;
			}else if (h == 0)
			{
				hh = 12;
			}
			
			if (h < 12)
			{
				tmp = String.format("%02d:%02d AM",
						hh,
						m);
			}
			else
			{
				tmp = String.format("%02d:%02d PM",
						hh,
						m);
			}
		}
		else
		{
			tmp = String.format("%02d:%02d",
					h,
					m);
		}
	
		return tmp;
	}
}
