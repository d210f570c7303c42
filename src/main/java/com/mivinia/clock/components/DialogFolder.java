/*
 * Panel with two tabs, a sound button and a music button, above a content area whose single child
 * is swapped in through setView. The disabled button marks the selected tab. A tap selects that
 * button's tab and tells the registered listener, true for sound and false for music. The music
 * button is shown only when BaseData.full_ver is set.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallarel.clockpro.BaseData;
import com.vallarel.clockpro.R;

public class DialogFolder extends LinearLayout implements View.OnClickListener {

	private View view;
	private Button sound, music;
	private LinearLayout base;
	private OnClickTabListener listen;

	public DialogFolder(Context context) {
		this(context, null);
	}
	public DialogFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		_initData(context);
	}
	private void _initData(Context context) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
			);
		// Weight 1 lets the panel share leftover space when placed in a weighted LinearLayout.
		param.weight = 1.0f;
		setLayoutParams(param);

		// Inflating without a parent drops the layout root's own params, so they are set
		// explicitly before adding.
		view = LayoutInflater.from(context).inflate(R.layout.folder_sound, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
			));
		addView(view);
		sound = (Button)view.findViewById(R.id.button1);
		music = (Button)view.findViewById(R.id.button2);
		sound.setOnClickListener(this);
		music.setOnClickListener(this);
		if (BaseData.full_ver) music.setVisibility(VISIBLE);
		else music.setVisibility(GONE);
		base = (LinearLayout)view.findViewById(R.id.baseview);
		// Runs during construction, before any listener can be set, so the starting sound tab is
		// not reported.
		selectButton(true);
	}
	public void setView(View v) {
		// Keeps at most one child, so each call replaces the previous content.
		if (base.getChildCount() > 0) base.removeAllViews();
		base.addView(v);
	}
	private void selectButton(boolean s) {
		// true selects sound: sound is disabled as the current tab and music is enabled; false
		// does the reverse.
		if (s) {
			sound.setEnabled(false);
			music.setEnabled(true);
		}
		else {
			sound.setEnabled(true);
			music.setEnabled(false);
		}
		if (listen != null) listen.selectTab(s);
	}
	//------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		if (v == sound) selectButton(true);
		else if (v == music) selectButton(false);
	}
	//------------------------------------------------------------------------------
	public void setOnClickTabListener(OnClickTabListener _l) {
		listen = _l;
	}
	//------------------------------------------------------------------------------
	public interface OnClickTabListener {
		void selectTab(boolean select);
	}
}
