/*
 * Keeps alarms sorted by time of day and finds the next one due. The class is its own comparator,
 * and every add, delete and update re-sorts the list, so indexes move after a change. nextTime
 * records the index it chose, and nextTimeId returns it.
 */
package com.mivinia.clock.data;

import com.mivinia.core.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListAlarm implements Serializable, Comparator<Alarm>
{
	private static final long serialVersionUID = 1L;
	private List<Alarm> list = new ArrayList<Alarm>();
	private int nextID = -1;
	
	public int size(){return list.size();}
	/**
	 * An index out of range returns null instead of throwing.
	 */
	public Alarm getAlarm(int id){return (size() != 0 && (id >= 0 && id < size())) ? list.get(id) : null;}
	public void addAlarm(Alarm a){list.add(a); Collections.sort(list, this);}
	public void deleteAlarm(int id){list.remove(id); Collections.sort(list, this);}
	public void updateAlarm(Alarm a, int id){list.set(id, a); Collections.sort(list, this);}

	public int getActiveCount()
	{
		int len = size();
		int size = 0;
		for (int i = 0; i < len; i++){if (list.get(i).getActivate()) size++;}
		return size;
	}
	
	/**
	 * Meaningful only after nextTime, and it keeps the old index when nextTime returns -1.
	 */
	public int nextTimeId(){return nextID;}
	/**
	 * Checks today and the next seven weekdays, taking the first active alarm in sorted order that
	 * is set for that day or has no days. Today only counts alarms later than Time.getTimes(). A
	 * 07:00 alarm found tomorrow returns 24*60 + 420 = 1860. The result is -1 if nothing matches.
	 */
	public int nextTime()
	{
		Time t = new Time();
		int cut_time = t.getTimes();
		int d = t.getDay();
		int len = list.size();
		for (int i = 0; i < 8; i++)
		{
			int next_day = d + i;
			if (next_day >= 7) next_day -= 7;
			for (int n = 0; n < len; n++)
			{
				Alarm a = list.get(n);
				if (a.getActivate() && (a.isDays(next_day) || a.isNeverDays()))
				{
					if (i != 0){nextID = n; return 24*60*i + a.getTime();}
					if (a.getTime() > cut_time){nextID = n; return a.getTime();}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Sorts ascending by getTime(); the double only holds the int difference.
	 */
	public int compare(Alarm first, Alarm second)
	{
		double delta = second.getTime() - first.getTime();
		return (delta > 0 ? -1 : (delta < 0 ? 1 : 0));
	}
	
	public String toString(){return "";}
	public List<Alarm> getList(){return this.list; }
 }
