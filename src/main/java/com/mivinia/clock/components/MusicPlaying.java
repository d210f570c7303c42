/*
 * Holds a sound that is either a file or a resource id with a display name. getFile returns the
 * File when one was given, else the boxed int id.
 */
package com.mivinia.clock.components;

import android.content.Context;

import java.io.File;

public class MusicPlaying {
	private File file;
	private int res;
	private String name;
	
	public MusicPlaying(File val, Context context) {
		file = val;
		res = -1;
		name = file.getName();
	}
	
	public MusicPlaying(int val, String val_str, Context context) {
		file = null;
		res = val;
		name = val_str;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getFile() {
		return ((file == null) ? res : file );
	}
	
	
	
}
