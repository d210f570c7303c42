/*
 * A touchable menu tab that inflates the menu_button layout into itself and shows an icon plus a
 * label chosen by its Type. setData sets the type and active flag. After that, setActive and touch
 * events update the label colour and call _create, which swaps the icon between its normal and
 * _sel drawable and resets the label text. The icon and label stay unset until setData or
 * setActive runs, because construction never calls _create. A finger lift reports the button to a
 * ButtonMenuListener.
 */
package com.mivinia.component.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

public class MenuButton extends LinearLayout implements OnTouchListener
{
	private View 			view 			= null;
	private LinearLayout	button_base;
	private TextView 		icon; 
	private TextView 		name;
	private boolean			_is_active		= false;
	private boolean 		_is_press 		= false;
	private Type			type			= Type.ALARM;
	private ButtonMenuListener listener;
	
	public enum Type
	{
		ALARM,
		SLEEP,
		TIMER,
		SETTINGS,
		ABOUT
	}
	
	@SuppressWarnings("unused")
	public MenuButton(Context context)
	{
		this(context, null);
	}

	public MenuButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 1 gives this tab a share of spare space in a weighted LinearLayout parent;
		// MenuBuy uses 0.5, half this share.
		layoutParams.weight = 1;
		setLayoutParams(layoutParams);
		// With a null root the inflated layout's own root parameters are not applied, so the next
		// line sets fill-parent parameters explicitly.
		view = LayoutInflater.from(context).inflate(R.layout.menu_button, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		button_base = (LinearLayout)view.findViewById(R.id.base_button);
		
		icon = (TextView)view.findViewById(R.id.icon);
		
		name = (TextView)view.findViewById(R.id.name);
		name.setTypeface(Main.font);
		
		setGravity(Gravity.CENTER_VERTICAL);
		
		this.addView(view);
		
		// Touches go to the inflated base_button rather than this outer layout, yet onTouch passes
		// this MenuButton to the listener.
		button_base.setOnTouchListener(this);
	}
	
	public boolean isActive()
	{
		return _is_active;
	}
	
	public void setData(Type t)
	{
		setData(t, false);
	}
	
	public void setData(Type t, boolean tr)
	{
		setActive(tr);
		
		// setActive has already run _create with the old type, so the type is assigned here and
		// _create runs again to draw the new one.
		type = t;
		
		_create();
	}
	
	public void setActive(boolean tr)
	{
		_is_active = tr;
		
		if(_is_active)
		{
			name.setTextColor(Color.parseColor("#fc9803"));
		}else{
			name.setTextColor(Main.otherColors);
		}
		
		_create();
	}
	
	public void setButtonMenuListener(ButtonMenuListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				_is_press = true;
			}
			break;
			
			case MotionEvent.ACTION_UP:
			{
				_is_press = false;
				if(listener != null)
				listener.onClick(this);
			}
			break;
		}
		
		_setPress();
		
		return true;
	}
	
	private void _create()
	{
		switch(type)
		{
			case ALARM:
			{
				// Being active or pressed selects the _sel drawable; every case below follows the
				// same rule and also resets the label text.
				if(_is_active || _is_press)
				{
					icon.setBackgroundResource(R.drawable.menu_alarm_sel);
				}else{
					icon.setBackgroundResource(R.drawable.menu_alarm);
				}
				
				name.setText(R.string.alarm);
			}
			break;
			
			case SLEEP:
			{
				if(_is_active || _is_press)
				{
					icon.setBackgroundResource(R.drawable.menu_sleep_sel);
				}else{
					icon.setBackgroundResource(R.drawable.menu_sleep);
				}
				
				name.setText(R.string.sleep);
			}
			break;
			
			case TIMER:
			{
				if(_is_active || _is_press)
				{
					icon.setBackgroundResource(R.drawable.menu_timer_sel);
				}else{
					icon.setBackgroundResource(R.drawable.menu_timer);
				}
				
				name.setText(R.string.timer);
			}
			break;
			
			case SETTINGS:
			{
				if(_is_active || _is_press)
				{
					icon.setBackgroundResource(R.drawable.menu_set_sel);
				}else{
					icon.setBackgroundResource(R.drawable.menu_set);
				}
				
				name.setText(R.string.settings);
			}
			break;
			
			case ABOUT:
			{
				if(_is_active || _is_press)
				{
					icon.setBackgroundResource(R.drawable.menu_info_sel);
				}else{
					icon.setBackgroundResource(R.drawable.menu_info);
				}
				
				name.setText(R.string.about);
			}
			break;
		}
	}
	
	private void _setPress()
	{
		// Unlike setActive, this also applies the highlight colour while the button is only
		// pressed.
		if(_is_press || _is_active)
		{
			name.setTextColor(Color.parseColor("#fc9803"));
		}else{
			name.setTextColor(Main.otherColors);
		}
		
		_create();
	}
	
	public static interface ButtonMenuListener
	{
		public void onClick(View e);
	}
}
