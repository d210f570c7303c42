/*
 * On any received broadcast, loads stored alarm data, clears existing alarms through RingAlarm,
 * then passes the history's next time and its ID to setTimeAlarm.
 */
package com.vallarel.clockpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinia.clock.data.IOData;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IOData data = new IOData(context);
		data.readData();
		
		RingAlarm getAlarm = RingAlarm.getIntents(context);
		getAlarm.clearAlarms();
		
		int tmp = data.getHistory().nextTime();
		int nextTimeId = data.getHistory().nextTimeId();
		getAlarm.setTimeAlarm(tmp, nextTimeId);
	}
}
