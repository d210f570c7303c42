/*
 * Holds the app's settings in static fields backed by the default SharedPreferences, and shows a
 * page to edit them. setContext must run first: it assigns the preferences and editor that every
 * get and save method uses. It then loads the stored values, falling back to snooze 1, 12-hour on
 * and power saving on. Toggles and the color panel update the static fields immediately and notify
 * UpdateSettingsListener. The snooze time is read, and all values are written to storage, only
 * when the page hides.
 */
package com.mivinia.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivinia.clock.components.OnOffButton;
import com.mivinia.component.settings.NumberPicker;
import com.mivinia.component.settings.NumberPickerHor;
import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.R;

public class Settings extends PageAdapter implements OnOffButton.SelectListener {
	
	public interface UpdateSettingsListener {
		public void updateColor();		
		public void update12Hour();
		public void updatePower();

	}
	
	public final static String COLOR = "STYLE_COLOR";
	public final static String DURATION = "SNOOZE_TIME";
	public final static String CLOCK = "TYPE_CLOCK";
	public final static String POWER = "POWER_SAVE";
	
	public final static String VERSION = "APP_VERSION";
	
	/**
	 * These values are shared across the process and hold their initial values only until
	 * setContext loads the stored ones.
	 */
	public static int styleColor = 0;
	public static int snoozeTime = 0;
	public static boolean time12Hour = true;
	public static boolean power = true;
	
	private UpdateSettingsListener updateListener;
	
	private static SharedPreferences settings;
	private static SharedPreferences.Editor edit;
	
	private TextView colorPanel; 
	private OnOffButton typeClock;
	private OnOffButton powerControl;
	private NumberPickerHor duration;
	
	private Bitmap src = null;
	private int panelHeight = 0;
	private int panelWidth = 0;
	
	/**
	 * A press only logs the event. Each move or release samples the color under the finger, stores
	 * it in styleColor and asks the listener to restyle at once.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Analytics.event(Analytics.Event.Select_Color);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					styleColor = getColor(event.getX(), event.getY());
					if (updateListener != null) {
						updateListener.updateColor();
					}
					break;
				default:
					break;
			}

			return true;
		}
	};
	
	public Settings(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.settings);

        colorPanel = (TextView)findViewById(R.id.color_ponel);
        typeClock = (OnOffButton)findViewById(R.id.type_hour);
        powerControl = (OnOffButton)findViewById(R.id.pawer_save);
        duration = (NumberPickerHor)findViewById(R.id.duration);

		colorPanel.setOnTouchListener(listener);

		// The snooze picker allows 1 to 20 and shows two digits.
		duration.setRange(1, 20);
		duration.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		
		typeClock.setSelectListener(this);
		powerControl.setSelectListener(this);
		
		typeClock.setSelect(time12Hour);
		powerControl.setSelect(power);

		duration.setCurrent(snoozeTime);
	}
	
	public Settings(Context context) {
		this(context, null);
	}
	
	public void showAnimation() {
        Analytics.page(Analytics.Page.SETTINGS);
		super.showAnimation(1000);
	}
	
	public void hideAnimation() {
		// The controls are read before the hide starts, so their values are saved as the page
		// closes.
		getSettingsNew();
		super.hideAnimation();
	}
	
	private void getSettingsNew() {
		snoozeTime = duration.getCurrent();
		time12Hour = typeClock.getSelect();
		power = powerControl.getSelect();
		saveAll();
        Analytics.data(Analytics.DataType.Settings, null);
	}
	
	public void setUpdateSettingsListene(UpdateSettingsListener listener) {
		this.updateListener = listener;
	}
	
	private int getColor(float x, float y) {
		// The panel size is read lazily because it is zero before layout. It is re-read while
		// either dimension is still zero.
		if (panelHeight == 0 || panelWidth == 0) {
			panelHeight = colorPanel.getHeight();
			panelWidth = colorPanel.getWidth();
		}
		
		int color;
		
		// Touches within 10 px of the left, 12 px of the top, or 2 px of the right or bottom edges
		// give white instead of a sampled pixel.
		if (x < 10 || x > panelWidth-2 ||
			y < 12 || y > panelHeight-2) {
			 color = Color.WHITE;
		} else {
			// The panel's drawing is copied into a bitmap on the first in-bounds touch and reused
			// afterwards, so later changes to the panel are not seen.
			if (src == null) {
				colorPanel.setDrawingCacheEnabled(true);
				src = Bitmap.createBitmap(colorPanel.getDrawingCache());
				colorPanel.setDrawingCacheEnabled(false);
			}
				int color_temp = src.getPixel((int)x, (int)y);
				
				int r = Color.red(color_temp);
				int g = Color.green(color_temp);
				int b = Color.blue(color_temp);
				
				// Each channel is rounded down to the nearest value of the form 3k+2, with 0 and 1
				// clamped to 0. For r = 100 the result is 101 - 2 - 1 = 98; 255 gives 254; 1 gives
				// -1, which becomes 0.
				r = (r + 1) - (r+1)%3 - 1;
				if (r < 0) {
					r = 0;
				}
				
				g = (g + 1) - (g+1)%3 - 1;
				if (g < 0) {
					g = 0;
				}
				
				b = (b + 1) - (b+1)%3 - 1;
				if (b < 0) {
					b = 0;
				}
				
				color = Color.rgb(r, g, b);
		}
		
		return color;
	}
	
	public static void setContext(Context c) {
		settings = PreferenceManager.getDefaultSharedPreferences(c);
		edit = settings.edit();
		
		styleColor = getColorStyle();
		snoozeTime = getSnoozeTime();
		time12Hour = getTime12Hour();
		power = getPowerMode();
	}
	
	private static int getColorStyle() {
		return settings.getInt(COLOR, 0xFFFC9003);
	}
	
	private static int getSnoozeTime() {
		return settings.getInt(DURATION, 1);
	}
	
	private static boolean getTime12Hour() {
		return settings.getBoolean(CLOCK, true);
	}
	
	private static boolean getPowerMode() {
		return settings.getBoolean(POWER, true);
	}
	
	public static void saveColor() {
		edit.putInt(COLOR, styleColor);
		edit.commit();
	}
	
	public static void saveDuration() {
		edit.putInt(DURATION, snoozeTime);
		edit.commit();
	}
	
	public static void saveTimeType() {
		edit.putBoolean(CLOCK, time12Hour);
		edit.commit();
	}
	
	public static void savePowerMode() {
		edit.putBoolean(POWER, power);
		edit.commit();
	}
	
	/**
	 * Each value is written with its own commit, so this makes four synchronous writes in a row.
	 */
	public static void saveAll() {
		saveColor();
		saveDuration();
		saveTimeType();
		savePowerMode();
	}

	@Override
	public void selection(View v, boolean select) {
		if (v == typeClock) {
			time12Hour = select;
			
			if (updateListener != null) {
				updateListener.update12Hour();
			}
			
			if (select) {
				Analytics.event(Analytics.Event.Hour_Enable);
			} else {
				Analytics.event(Analytics.Event.Hour_Disable);
			}
		} else if (v == powerControl) {
			power = select;
			
			if (updateListener != null) {
				updateListener.updatePower();
			}
			
			if (select) {
				Analytics.event(Analytics.Event.PSM_Enable);
			} else {
				Analytics.event(Analytics.Event.PSM_Disable);
			}
		}
	}
	
	public static String getAppVersion() {
		// Without a stored version this returns the literal text "null", not a null reference.
		return settings.getString(VERSION, "null");
	}
	
	public static void setAppVersion(String value) {
		edit.putString(VERSION, value);
		edit.commit();
	}
}
