package com.vallarel.clockpro;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

/**
 * Turns the alarm broadcast into the alert activity, waking the screen first if it is off.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * One lock for every alert, so the keyguard it disables is enabled again when the alert is
	 * dismissed.
	 */
	static KeyguardManager.KeyguardLock kl = null;

	@Override
    public void onReceive(Context context, Intent intent) {
		try{
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);		
			PowerManager.WakeLock wl = null;
			// The keyguard is disabled until the alert is dismissed, and a full wake lock acquired, only
			// while the screen is off.
			if( ! pm.isScreenOn() ) {
				if (kl == null) kl = km.newKeyguardLock("TAG");
				kl.disableKeyguard();
				wl = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
				wl.acquire();
			}
			showAlert(context, intent);		
			// Released right after startActivity returns.
			if( wl != null )
				wl.release();
		}catch(Exception e){
			// Any failure on the wake path still shows the alert.
			showAlert(context, intent);
		}
    }
	
	private void showAlert(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		intent.setClass(context, AlarmMessage.class);
		// A missing alarm_id becomes -25, which marks a timer alert.
		intent.putExtra( "alarm_id", bundle.getInt( "alarm_id", -25 ) );
        // Required to start an activity from a receiver's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
}
