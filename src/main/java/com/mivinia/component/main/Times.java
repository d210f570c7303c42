/*
 * Builds the clock face. It has hours and minutes, a seconds field, an AM/PM tag, seven weekday
 * labels with today highlighted, and two CurrentAlarmInfo badges. One badge is for the next alarm
 * or timer, and the other is for the sleep machine. update is called repeatedly and redraws text
 * only when the second changes. A timer badge and the day highlight are checked on every call.
 * updateHour forces a redraw, and updateColor reapplies Settings.styleColor.
 */
package com.mivinia.component.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.pages.Settings;
import com.mivinia.pages.SleepMachine;
import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

import java.util.Date;

public class Times extends LinearLayout {

    private View view = null;

    private LinearLayout baseCurAlarm;
    private TextView v_time;
    private TextView v_type;
    private TextView v_sec;

    /**
     * Indexed by Date.getDay(), where 0 is Sunday, so day0..day6 in the layout follow that order.
     */
    private TextView[] v_day = new TextView[7];

    private CurrentAlarmInfo sleep;
    private CurrentAlarmInfo alarm;

    public Times(final Context context) {
        this(context, null);
    }

    public Times(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context);
    }

    private void initData(final Context context) {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        setLayoutParams(params);

        view = LayoutInflater.from(context).inflate(R.layout.time_bar, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        v_time = (TextView) view.findViewById(R.id.time);
        v_type = (TextView) view.findViewById(R.id.type);
        v_sec = (TextView) view.findViewById(R.id.sec);
        v_day[0] = (TextView) view.findViewById(R.id.day0);
        v_day[1] = (TextView) view.findViewById(R.id.day1);
        v_day[2] = (TextView) view.findViewById(R.id.day2);
        v_day[3] = (TextView) view.findViewById(R.id.day3);
        v_day[4] = (TextView) view.findViewById(R.id.day4);
        v_day[5] = (TextView) view.findViewById(R.id.day5);
        v_day[6] = (TextView) view.findViewById(R.id.day6);
        baseCurAlarm = (LinearLayout) view.findViewById(R.id.show_alarms);

        v_time.setTypeface(Main.font);
        v_type.setTypeface(Main.font);
        v_sec.setTypeface(Main.font);
        v_time.setTextColor(Settings.styleColor);
        v_type.setTextColor(Settings.styleColor);
        v_sec.setTextColor(Settings.styleColor);

        v_day[0].setTypeface(Main.font);
        v_day[1].setTypeface(Main.font);
        v_day[2].setTypeface(Main.font);
        v_day[3].setTypeface(Main.font);
        v_day[4].setTypeface(Main.font);
        v_day[5].setTypeface(Main.font);
        v_day[6].setTypeface(Main.font);

        addView(view);

        alarm = new CurrentAlarmInfo(context);
        sleep = new CurrentAlarmInfo(context);
        // The alarm badge stays hidden until updateAlarmTime gives it a time; the sleep badge
        // follows whether the sleep machine is playing.
        alarm.show(false);
        sleep.show(SleepMachine.Tr_play);

        baseCurAlarm.addView(alarm);
        baseCurAlarm.addView(sleep);
    }

    /**
     * Day now highlighted; -1 until the first update, so the first call always paints.
     */
    private int num_day = -1;

    /**
     * Repaints only when the day changes. Today's label takes the style color, and the others take
     * R.color.day_disable.
     */
    private void selectDays(int day) {
        if (num_day != day) {
            num_day = day;
            for (int i = 0; i < 7; i++) {
                if (day == i) {
                    v_day[i].setTextColor(Settings.styleColor);
                } else {
                    v_day[i].setTextColor(getResources().getColor(R.color.day_disable));
                }
            }
        }
    }

    public void updateItemAlarmTypeHour() {
        alarm.updateTimeAT();
    }

    /**
     * setData already shows or hides through updateTimeAT. This check also hides the badge for a
     * negative time, even while a running timer would keep it visible.
     */
    public void updateAlarmTime(int time) {
        alarm.setData(CurrentAlarmInfo.Type.ALARM, time);
        if (time <= -1) alarm.show(false);
        else if (!alarm.isShowing()) alarm.show(true);
    }

    /**
     * Type 1 toggles the alarm badge and type 2 the sleep badge, and each then refreshes its text;
     * other values do nothing.
     */
    public void updateIcon(int type) {
        if (type == 1) {
            alarm.show(!alarm.isShowing());
            alarm.updateTimeAT();
        }

        if (type == 2) {
            sleep.show(!sleep.isShowing());
            sleep.updateTimeSM();
        }
    }

    /**
     * Second last drawn; -1 makes the next update redraw.
     */
    private int s = -1;

    public void updateHour() {
        s = -1;
        update();
    }

    public void update() {
        Date d = new Date(System.currentTimeMillis());

        // Text is redrawn at most once per distinct second, however often update runs.
        if (s != d.getSeconds()) {
            s = d.getSeconds();
            int h = d.getHours();
            // In 24-hour mode the tag is made INVISIBLE rather than GONE, so it keeps its space.
            if (Settings.time12Hour) {
                // midnight is shown as 12 in 12-hour mode
                h = d.getHours() == 0 ? 12 : d.getHours() > 12 ? d.getHours() - 12 : d.getHours();
                // AM for hours 0 through 11 and PM from 12 on.
                v_type.setText(d.getHours() < 12 ?
                    getResources().getString(R.string.am) : getResources().getString(R.string.pm));

                v_type.setVisibility(LinearLayout.VISIBLE);
            } else
                v_type.setVisibility(LinearLayout.INVISIBLE);

            v_time.setText(String.format("%02d:%02d", h, d.getMinutes()));
            v_sec.setText(String.format(":%02d", s));

            // Refreshed while the sleep machine plays, and also while still shown, so the badge
            // can hide once its delta turns negative.
            if (SleepMachine.Tr_play || sleep.isShowing())
                sleep.updateTimeSM();
        }

        // Only a timer badge refreshes on every call. An alarm badge changes only through
        // updateAlarmTime or updateItemAlarmTypeHour.
        if (alarm.getType() == CurrentAlarmInfo.Type.TIMER)
            alarm.updateTimeAT();

        selectDays(d.getDay());
    }

    public void updateColor() {
        v_time.setTextColor(Settings.styleColor);
        v_type.setTextColor(Settings.styleColor);
        v_sec.setTextColor(Settings.styleColor);

        alarm.updateColor();
        sleep.updateColor();

        // Only the highlighted day takes the new color; the others keep day_disable.
        if (num_day > -1)
            v_day[num_day].setTextColor(Settings.styleColor);

    }
}
