/*
 * Runs a periodic job driven by one-shot alarms. Each broadcast checks how long ago
 * ContestoService last refreshed and runs the subclass's operation once the delay has passed. It
 * always re-arms an alarm that fires this receiver class again.
 */
package com.talvotro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvotro.service.ContestoService;

public abstract class AbstractSyncReceiver<T> extends BroadcastReceiver{

	/**
	 * Set on each onReceive and used by the scheduling code and by subclasses in runOperation.
	 */
	protected Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		runCheck();
	}

	private void runCheck(){
		long lastRef = ContestoService.getInstance().getLastRefresh(context);
        long deltaTime = (System.currentTimeMillis()-lastRef);
		// For example, with a delay of 60000 ms and a last refresh 45000 ms ago, the alarm is set
		// 15000 ms ahead and nothing runs.
		if(deltaTime >= getDelayTime()){
			// Re-armed before the operation, so the next alarm exists even if runOperation throws.
			createNextPendingIntent(getDelayTime());
			runOperation();
		}else{
            createNextPendingIntent(getDelayTime() - deltaTime);
		}
	}
	
	protected abstract void runOperation();
	protected abstract Class<T> getClassSyncReceiver();
	protected abstract long getDelayTime();
	
	protected void createNextPendingIntent(long delayTime){
        PendingIntent pit = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(context, getClassSyncReceiver()), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmCancel = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Cancels any alarm already set for the same receiver with request code 0, so only one is
        // pending.
        mAlarmCancel.cancel(pit);
        
		Intent i = new Intent(context.getApplicationContext(), getClassSyncReceiver());
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarm = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mAlarm.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delayTime), pi);
   }


}
