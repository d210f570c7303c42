/*
 * Saves the alarm list with Java serialization to AlarmList.bin in the app's cache directory. The
 * constructor creates the file on first use and writes an empty list into it. readData loads the
 * file into history, and each setter writes the whole list back. Every I/O error is swallowed, so
 * a failed read leaves history as it was.
 */
package com.mivinia.clock.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * Class Input/Output data input file
 */
public class IOData {
	private String path 	= "/sdcard/BedsideAlarmClock/";
	private String file		= "AlarmList.bin";
	/**
	 * Stays null until readData succeeds or writeData runs; addHistory needs it non-null.
	 */
	private ListAlarm history = null;
	
	public IOData(Context c)
	{
		path = c.getCacheDir().getPath() + File.separator;
        File dir = new File(path);
        File hFile = new File(new StringBuilder(path).append(file).toString());
        // The file is written at once on first use, so a later readData finds a valid stream.
        if (!hFile.exists())
        {
        	try {
		            hFile.createNewFile();
		            writeData();
			} catch (IOException e) {
			}
        }
	}
	
    public ListAlarm getHistory(){return history;}
    public void setHistory(ListAlarm l){history = l; writeData();}
    public void addHistory(Alarm a){history.addAlarm(a); writeData();}
    public void readData()
    {
    	try {
    		FileInputStream fis = new FileInputStream(new StringBuilder(path)
    		    		.append(file).toString());
    			
    		ObjectInputStream oin = new ObjectInputStream(fis);
    		history = (ListAlarm) oin.readObject();
    		oin.close();
    		
    	} catch (FileNotFoundException e) {
    	} catch (IOException e) {
    	} catch (ClassNotFoundException e) {
    	}
    }
    public void writeData()
    {
    	try {
    			FileOutputStream fos = new FileOutputStream(new StringBuilder(path)
    					.append(file).toString());
    			
    			ObjectOutputStream oos = new  ObjectOutputStream(fos);
    			// With nothing loaded, an empty list is created and stored, which also makes
    			// getHistory non-null from then on.
    			if (history == null) history = new ListAlarm();
    			oos.writeObject(history);
    			oos.flush();
    			oos.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
    }
}
