/*
 * A Date subclass whose getters read a separate inner Date; Time(h, m) builds today at h:m:00 and
 * copies its millis into itself.
 */
package com.mivinia.core;

import java.util.Date;

public class Time extends Date
{
	private static final long serialVersionUID = 3298034L;
	private Date date = null;
	
	public Time()
	{
		super();
		
		date = new Date();
	}
	
	public Time(int h, int m)
	{
		super();
		
		Date d = new Date();
		date = new Date(d.getYear(), d.getMonth(), d.getDate(), h, m, 0);
		setTime(date.getTime());
	}

	public int getTimes()
	{
		// Minutes since midnight, e.g. 7:30 gives 450.
		return date.getHours() * 60 + date.getMinutes();
	}
	
	@Override
	public int getDay()
	{
		return date.getDay();
	}
	
	@Override
	public int getHours()
	{
		return date.getHours();
	}
	
	@Override
	public int getMinutes()
	{
		return date.getMinutes();
	}
	
	@Override
	public String toString()
	{
		return "Time{" +
				"H:" + date.getHours() +
				" ,m:" + date.getMinutes() +
				"}";
	}
}
