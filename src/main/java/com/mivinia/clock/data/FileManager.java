/*
 * Shows the entries of one folder and lets the user walk the tree. Tapping a folder enters it, and
 * tapping the path bar goes up one level. Pressing back also goes up, and at the root folder it
 * closes the screen. The current folder is the static dir, so it outlives a single instance of the
 * activity. Separately, a recursive scan of /sdcard/ collects files whose names end in mp3, in any
 * case, into music, sorted by name.
 */
package com.mivinia.clock.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Class work OpenFileDialog
 */
public class FileManager extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Read by every method that builds a path; only enterDir and leaveDir change it.
	 */
	public static String dir = "/mnt/sdcard/";
	private ListView list;
	private TextView name;
	private LinearLayout path;
	private String rootdir 	= "/mnt/sdcard/";
	/**
	 * Names from File.list for dir, folders first; null when dir cannot be listed, and then the
	 * list is shown empty.
	 */
	private String[] files 	= null;
	private List<File> music = new ArrayList<File>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The screen has no layout, so it is built here: the folder bar with its name, then the list.
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		path = new LinearLayout(this);
		name = new TextView(this);
		list = new ListView(this);
		path.addView(name);
		base.addView(path);
		base.addView(list);
		setContentView(base);
		path.setOnClickListener(this);
		list.setOnItemClickListener(this);
		openFolder();
		// The scan runs on the calling thread, so onCreate returns only after the whole /sdcard/
		// tree has been walked.
		searchMusicOnDevice();
	}
	
	private void openFolder()
	{
		File f = new File(dir);
		files = f.list();
		sortFiles();
		name.setText(dir);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				files == null ? new String[0] : files));
	}

	private void exitFolder()
	{
		leaveDir();
		openFolder();
	}
	
	public void onClick(View v) {exitFolder();}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// files is the same array the adapter shows, so position maps straight to a name; tapping
		// a plain file does nothing.
		String path = files[position];
		if (isFolder(path))
		{
			enterDir(path);
			openFolder();
		}
	}
	
	/**
	 * At "/" no second slash is added, so "mnt" gives "/mnt". From the root, "Music" gives
	 * "/mnt/sdcard//Music", which File accepts.
	 */
	private void enterDir(String folder)
	{
		if (dir.equals("/"))
		{
			dir = new StringBuilder("/").append(folder).toString();
		}else
		{
			dir = new StringBuilder(dir).append("/").append(folder).toString();
		}
	}
	
	/**
	 * Does nothing at the root. Otherwise it cuts at the last slash, so "/mnt/sdcard//Music"
	 * becomes "/mnt/sdcard/". That matches rootdir again because of its trailing slash. If there
	 * is no slash past index 0, the result is "/".
	 */
	private void leaveDir()
	{
		if (!dir.equals(rootdir))
		{
			int p = dir.lastIndexOf("/");
			if (p > 0)
			{
				dir = dir.substring(0, p);
				if (dir.equals("")) dir = "/";
			}else{
				dir = "/";
			}
		}
	}

	/**
	 * Closes the screen only when dir equals rootdir exactly; anywhere else it goes up one level
	 * and redraws.
	 */
	public void onBackPressed(){if (dir.equals(rootdir)) finish(); else exitFolder();}

	private boolean isFolder(String fileName)
	{
		File f = new File(new StringBuilder(dir).append("/").append(fileName).toString());
		return f.isDirectory();
	}
	
	/**
	 * Folders sort before files, and names within each group sort by case-sensitive
	 * String.compareTo.
	 */
	private void sortFiles()
	{
		if (files != null)
		{
			Arrays.sort(files, 
				new Comparator<String>()
				{
					public int compare(String f1, String f2) 
					{
						File ff1 = new File(new StringBuilder(dir).append("/").append(f1).toString());
						File ff2 = new File(new StringBuilder(dir).append("/").append(f2).toString());
						return 
							(ff1.isDirectory() && ff2.isDirectory()) || (ff1.isFile() && ff2.isFile()) ? 
							f1.compareTo(f2) : (ff1.isDirectory() && ff2.isFile()) ? -1 : 1;
					}
				});
		}
	}
	
	/**
	 * Rescans the whole tree on every call and returns the music field itself.
	 */
	public List<File> getFilesSearch(){searchMusicOnDevice();return music;}
	
	private void searchMusicOnDevice()
	{
		// Clearing first keeps a rescan from adding duplicates.
		music.clear();
		searchFiles("/sdcard/","mP3");
		Collections.sort(music, new Comparator<File>()
		{
			public int compare(File f1, File f2) 
			{
				String n1 = f1.getName();
				String n2 = f2.getName();
				return n1.compareTo(n2);
			}
		});
	}
	
	/**
	 * Depth-first walk in which folders that cannot be listed are skipped. The suffix test ignores
	 * case, so both "a.MP3" and "a.mp3" match "mP3".
	 */
	private void searchFiles(String path, String type)
	{
		if (path.equals("")) 
		{
			path = "/";
		}
		File f = new File(path);
		String[] file_list = f.list();
		if (file_list != null)
		{
			for (int i = 0; i < file_list.length; i++)
			{
				String new_path = new StringBuilder(path).append("/").append(file_list[i]).toString();
				File tmp = new File(new_path);
				if (tmp.isDirectory())
				{
					searchFiles(new_path, type);
				}else if (tmp.isFile())
				{
					String name = tmp.getName();
					if (name.toLowerCase().endsWith(type.toLowerCase()))
					{
						music.add(tmp);
					}
				}
			}
		}
	}
}
