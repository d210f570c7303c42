/*
 * A one-row badge with an icon and a time, shown for the next alarm, a running timer or the sleep
 * machine. updateTimeAT chooses between alarm and timer from the stored time and Timer's state,
 * and sets the icon and type to match. updateTimeSM shows SleepMachine's remaining time. Hidden
 * means INVISIBLE, so the badge keeps its space. Colors come from Settings.styleColor when the
 * badge is built and again in updateColor.
 */
package com.mivinia.component.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.core.Converter;
import com.mivinia.pages.Settings;
import com.mivinia.pages.SleepMachine;
import com.mivinia.pages.Timer;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

public class CurrentAlarmInfo extends LinearLayout{

    /**
     * What the badge shows now; Times re-polls updateTimeAT each tick only while it is TIMER.
     */
    public enum Type {
        ALARM, TIMER, SLEEP
    }

    private View view = null;

    private LinearLayout fon;
    private TextView v_icon;
    private TextView v_time;
    /**
     * Mirrors the last show() call so updates skip needless visibility changes.
     */
    private boolean _is_show = false;

    private Type type = Type.ALARM;
    /**
     * Next alarm value from setData; a negative value means no alarm.
     */
    private int time = -1;

    public CurrentAlarmInfo(final Context context) {
        this(context, null);
    }

    public CurrentAlarmInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(final Context context) {

        view = LayoutInflater.from(context).inflate(R.layout.current_item, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        fon = (LinearLayout) view.findViewById(R.id.fon);
        v_icon = (TextView) view.findViewById(R.id.icon);
        v_time = (TextView) view.findViewById(R.id.time);

        fon.setBackgroundColor(Settings.styleColor);
        v_time.setTypeface(Main.font);
        v_time.setTextColor(Settings.styleColor);

        addView(view);
    }

    /**
     * The type given here is overwritten by updateTimeAT from time and the Timer state.
     */
    public void setData(Type type, int val) {
        this.type = type;
        time = val;
        updateTimeAT();
    }

    public void show(boolean f) {
        _is_show = f;
        if (_is_show)
            setVisibility(LinearLayout.VISIBLE);
        else
            setVisibility(LinearLayout.INVISIBLE);
    }

    public boolean isShowing() {
        return _is_show;
    }

    public Type getType() {
        return type;
    }

    public void updateColor() {
        fon.setBackgroundColor(Settings.styleColor);
        v_time.setTextColor(Settings.styleColor);
    }

    /**
     * The timer countdown is shown when a timer runs and there is no alarm. It is also shown when
     * the next alarm comes after the timer ends. Otherwise a set alarm is shown. With neither a
     * timer nor an alarm, the badge hides.
     */
    public void updateTimeAT() {
        int dt;
        if (Timer.isRunning()) {
            if (time < 0) {
                type = Type.TIMER;
                v_icon.setBackgroundResource(R.drawable.ic_timer);
                dt = Timer.GetDelta();
                v_time.setText(Converter.getTimerTime(dt + 59));
                if (!_is_show) show(true);
            } else {
                // Uses Main.getNextAlarmTime() for the comparison, not this badge's time field.
                if (Main.getNextAlarmTime() > Timer.getEndTime()) {
                    type = Type.TIMER;
                    v_icon.setBackgroundResource(R.drawable.ic_timer);
                    dt = Timer.GetDelta();
                    v_time.setText(Converter.getTimerTime(dt + 59));
                    if (!_is_show) show(true);
                } else {
                    type = Type.ALARM;
                    v_icon.setBackgroundResource(R.drawable.ic_alarm);
                    v_time.setText(Converter.getStringTime(time));
                    if (!_is_show) show(true);
                }
            }
        } else {
            if (time < 0) {
                if (_is_show) {
                    type = Type.ALARM;
                    show(false);
                }
            } else {
                type = Type.ALARM;
                v_icon.setBackgroundResource(R.drawable.ic_alarm);
                v_time.setText(Converter.getStringTime(time));
                if (!_is_show) show(true);
            }
        }
    }

    /**
     * A negative delta hides the badge; any other value shows it, even after a toggle hid it.
     */
    public void updateTimeSM() {
        int dt = SleepMachine.getDelta();
        v_time.setText(Converter.getTimerTime(dt + 59));
        if (dt < 0) {
            if (isShowing()) show(false);
        } else {
            show(true);
        }
    }
}
