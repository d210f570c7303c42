/*
 * A single buy tab built like MenuButton but without a Type: it inflates menu_buy into itself. Its
 * _create swaps both the icon and the label text between their normal and _sel versions while the
 * tab is active or pressed. The icon and label show nothing until setData or setActive runs, since
 * construction never calls _create. Touch handling matches MenuButton and reuses its
 * ButtonMenuListener, passing this MenuBuy on a finger lift.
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

public class MenuBuy extends LinearLayout implements OnTouchListener
{
	private View 			view 			= null;
	private LinearLayout	button_base;
	private TextView 		icon; 
	private TextView 		name;
	private boolean			_is_active		= false;
	private boolean 		_is_press 		= false;
	private MenuButton.ButtonMenuListener listener;
	
	@SuppressWarnings("unused")
	public MenuBuy(Context context)
	{
		this(context, null);
	}

	public MenuBuy(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 0.5 claims half the spare-space share of a weight-1 MenuButton in the same
		// weighted parent.
		layoutParams.weight = 0.5f;
		setLayoutParams(layoutParams);
		view = LayoutInflater.from(context).inflate(R.layout.menu_buy, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		button_base = (LinearLayout)view.findViewById(R.id.base_button);
		
		icon = (TextView)view.findViewById(R.id.icon);
		
		name = (TextView)view.findViewById(R.id.name);
		name.setTypeface(Main.font);
		
		setGravity(Gravity.CENTER_VERTICAL);
		
		this.addView(view);
		
		button_base.setOnTouchListener(this);
	}
	
	public boolean isActive()
	{
		return _is_active;
	}
	
	public void setData()
	{
		setData(false);
	}
	
	public void setData(boolean tr)
	{
		// setActive already calls _create, so the following call redraws the same state again.
		setActive(tr);
		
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
	
	public void setButtonMenuListener(MenuButton.ButtonMenuListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Consumes every event by returning true; down sets the pressed look, up clears it and
		// notifies the listener.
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
		// Unlike MenuButton, the label text changes with the state as well as the icon.
		if(_is_active || _is_press)
		{
			icon.setBackgroundResource(R.drawable.menu_buy_sel);
			name.setText(R.string.buyicontextsel);
		}else{
			icon.setBackgroundResource(R.drawable.menu_buy);
			name.setText(R.string.buyicontext);
		}
	}
	
	private void _setPress()
	{
		if(_is_press || _is_active)
		{
			name.setTextColor(Color.parseColor("#fc9803"));
		}else{
			name.setTextColor(Main.otherColors);
		}
		
		_create();
	}
}
