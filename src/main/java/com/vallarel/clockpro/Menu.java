/*
 * Hosts the menu layout: a button row (alarm, sleep, timer, settings, or buy in place of sleep and
 * timer) and the up_menu container for the current page. show marks the chosen button and plays
 * the menu's show animation; when it ends, onAnimationEnd adds the chosen page and starts its own
 * animation. hide asks oldPage to animate out; the page's endHidePageAnimation callback starts the
 * menu's hide animation, whose end makes the view GONE and clears oldPage. Clicking a button swaps
 * pages directly, or hides the menu when the button of the page already shown is clicked again.
 */
package com.vallarel.clockpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivinia.component.menu.MenuButton;
import com.mivinia.component.menu.MenuBuy;
import com.mivinia.pages.BuyPage;
import com.mivinia.pages.ListAlarms;
import com.mivinia.pages.PageAdapter;
import com.mivinia.pages.Settings;
import com.mivinia.pages.SleepMachine;
import com.mivinia.pages.Timer;

public class Menu extends LinearLayout implements Animation.AnimationListener,
		View.OnTouchListener,
		MenuButton.ButtonMenuListener,
		PageAdapter.OnEndHideAnamation {
	
	private Context ctx = null;
	private View view = null;
	
	private SleepMachine sl_m = null;
	private Settings sett = null;
	private Timer timr = null;
	private ListAlarms list = null;
	private BuyPage buypage = null;
	
	private MenuButton bt1, bt2, bt3, bt4;
	private MenuBuy bn;
	private LinearLayout menu;
	public static LinearLayout down_menu, up_menu;
	private RelativeLayout close_box;
	
	/**
	 * Page code added when the show animation ends.
	 */
	private int show_view = 0;
	/**
	 * Tells onAnimationEnd whether the finished animation opened or closed the menu.
	 */
	private boolean _is_show = false;
	
	/**
	 * Page currently shown, matched by type in _clickButton and _hideOldPage; null means there is
	 * nothing to hide.
	 */
	public static View oldPage = null;
	/**
	 * While true, onClick ignores buttons; show and onClick set it, and only setRunAnim clears it.
	 */
	private static boolean run_animation = false;
	
	public Menu(Context context) {
		super(context);
		ctx = context;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		LayoutParams params = (LayoutParams) getLayoutParams();
		// Weight 1 lets the menu take the space left in the parent layout.
		params.weight = 1;
		setLayoutParams(params);
        
		view = LayoutInflater.from(context).inflate(R.layout.menu, null);
		
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Hidden until show is called.
		setVisibility(View.GONE);
		
		down_menu = (LinearLayout)view.findViewById(R.id.down_item);
		up_menu = (LinearLayout)view.findViewById(R.id.up_item);
		menu = (LinearLayout)view.findViewById(R.id.menu);
		close_box = (RelativeLayout) view.findViewById(R.id.close_box);
		close_box.setOnTouchListener(this);

		// Pages and buttons both depend on BaseData.full_ver: sleep machine and timer exist only
		// in the full version, the buy page and buy button only otherwise.
		_createPages();
		_createItemMenu();
		
		addView(view);
	}
	
	/*
	 * 0 - nothing
	 * 1 - list alarm
	 * 2 - sleep machine
	 * 3 - timer
	 * 4 - settings
	 * 6 - buy page
	 */
	public void show(int val) {
		// Blocks button clicks while the animation runs; the page itself is added only in
		// onAnimationEnd.
		run_animation = true;
		_activeItemMenu(val);
		_is_show = true;
		_showAnimation();
	}
	
	public void hide() {
		// If oldPage is null the listener call throws, and the catch ends hide after menu_open and
		// _is_show are already reset.
		try {
			Main.menu_open = -1;
			Analytics.page(Analytics.Page.HOME);
			_is_show = false;
			((PageAdapter)oldPage).setOnEndHideListener(this);
			_hideOldPage();
		} catch(NullPointerException e) {}
	}
	
	public boolean isShowing() {
		return _is_show;
	}
	
	private void _createItemMenu() {
		bt1 = new MenuButton(ctx);
		bt4 = new MenuButton(ctx);
		
		bt1.setData(MenuButton.Type.ALARM);
		bt4.setData(MenuButton.Type.SETTINGS);
		
		bt1.setButtonMenuListener(this);
		bt4.setButtonMenuListener(this);

		menu.addView(bt1);
		
		if( BaseData.full_ver ){
			bt2 = new MenuButton(ctx);
			bt3 = new MenuButton(ctx);
			bt2.setData(MenuButton.Type.SLEEP);
			bt3.setData(MenuButton.Type.TIMER);
			bt2.setButtonMenuListener(this);
			bt3.setButtonMenuListener(this);
			menu.addView(bt2);
			menu.addView(bt3);
		}else{
			bn = new MenuBuy(ctx);
			bn.setData();
			bn.setButtonMenuListener(this);
			menu.addView(bn);
		}

		menu.addView(bt4);
	}
	
	private void _activeItemMenu(int val) {
		// Example: val 4 stores 4 in Main.menu_open, clears every button and marks only the
		// settings button active.
		Main.menu_open = val;
		show_view = val;
		_clearItemMenu();
		switch(val) {
			case 0: break;
			case 1: bt1.setActive(true); break;
			case 2: bt2.setActive(true); break;
			case 3: bt3.setActive(true); break;
			case 4: bt4.setActive(true); break;
			case 6: bn.setActive(true); break;
		}
	}
	
	private void _clearItemMenu() {
		if(bt1 != null) bt1.setActive(false);
		if(bt2 != null) bt2.setActive(false);
		if(bt3 != null) bt3.setActive(false);
		if(bt4 != null) bt4.setActive(false);
		if(bn != null) bn.setActive(false);
	}
	
	/**
	 * True when the pressed button belongs to the page type already shown, so the click closes the
	 * menu instead of switching.
	 */
	private boolean _clickButton(View v) {
		if(oldPage != null) {
			if(oldPage instanceof ListAlarms && v == bt1) {
				return true;
			} else
			
			if(oldPage instanceof SleepMachine && v == bt2) {
				return true;
			} else
			
			if(oldPage instanceof Timer && v == bt3) {
				return true;
			} else
			
			if(oldPage instanceof Settings && v == bt4) {
				return true;
			}else if(oldPage instanceof BuyPage && v == bn){
				return true;
			}
		}
		
		return false;
	}
	
	private void _createPages() {
		sett = new Settings(ctx);
		// The cast requires Menu to be created with a Main context.
		sett.setUpdateSettingsListene((Main)getContext());
		
		list = new ListAlarms(ctx);
		if( BaseData.full_ver ){
			sl_m = new SleepMachine(ctx);
			timr = new Timer(ctx);
		}else{
			buypage = new BuyPage(ctx);
		}
	}
	
	private void _hideOldPage() {
		
		if(oldPage != null) {

			if(oldPage instanceof ListAlarms) {
				((ListAlarms)oldPage).hideAnimation();
			} else 
			
			if(oldPage instanceof SleepMachine) {
				((SleepMachine)oldPage).hideAnimation();
			} else
			
			if(oldPage instanceof Timer) {
				((Timer)oldPage).hideAnimation();
			} else
			
			if(oldPage instanceof Settings) {
				((Settings)oldPage).hideAnimation();
			} else
			
			if(oldPage instanceof BuyPage) {
				((BuyPage)oldPage).hideAnimation();
			}
		}
	}
	/**
	 * Runs at the start of every menu animation and before each page switch: empties up_menu and
	 * closes the soft keyboard.
	 */
	private void _clearPages() {
		up_menu.removeAllViews();
		InputMethodManager inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void _showAnimation() {
		setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.show_menu);
		anim.setAnimationListener(this);
		view.startAnimation(anim);
	}
	
	private void _hideAnimation() {
		Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.hide_menu);
		anim.setAnimationListener(this);
		view.startAnimation(anim);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			if(_is_show) {
				if(show_view == 1) {
					up_menu.addView(list);
					list.showAnimation();
				} else
				
				if(show_view == 2) {
					up_menu.addView(sl_m);
					sl_m.showAnimation();
				} else
				
				if(show_view == 3) {
					up_menu.addView(timr);
					timr.showAnimation();
				} else
				
				if(show_view == 4) {
					up_menu.addView(sett);
					sett.showAnimation();
				}else if(show_view == 6){
					up_menu.addView(buypage);
					buypage.showAnimation();
				}
			} else {
				// End of the hide: the menu disappears, the old page's listener is detached and
				// oldPage is cleared.
				setVisibility(View.GONE);
				down_menu.removeAllViews();
				((PageAdapter)oldPage).setOnEndHideListener(null);
				oldPage = null;
			}
		} catch(Exception e) {}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationStart(Animation animation) {
		_clearPages();
	}
	
	@Override
	public void endHidePageAnimation() {
		_hideAnimation();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean total = true;
		
		// Touch-down on close_box is consumed so later events arrive; up, move or cancel then
		// hides an open menu, and returns false when the menu is already hidden.
		if(v == close_box) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					if(_is_show) hide();
					else total = false;
					break;
			}
		}
		return total;
	}
	
	public static synchronized void setRunAnim(boolean run) {
		run_animation = run;
	}
	
	@Override
	public void onClick(View v) {
		// The new page is added and animated before _hideOldPage, which still sees the previous
		// page in oldPage.
		if(run_animation==false) {
			setRunAnim(true);
			
			if(_clickButton(v)) {
				hide();
			} else {
				_clearPages();
				if(v==bt1){
					_activeItemMenu(1);
					up_menu.addView(list);
					list.showAnimation();
				}
				if(v==bt2){
					_activeItemMenu(2);
					up_menu.addView(sl_m);
					sl_m.showAnimation();
				}
				if(v==bt3){
					_activeItemMenu(3);
					up_menu.addView(timr);
					timr.showAnimation();
				}
				if(v==bt4){
					_activeItemMenu(4);
					up_menu.addView(sett);
					sett.showAnimation();
				}
				if(v==bn){
					_activeItemMenu(6);
					up_menu.addView(buypage);
					buypage.showAnimation();
				}
				
				_hideOldPage();
			}
		}
	}

}
