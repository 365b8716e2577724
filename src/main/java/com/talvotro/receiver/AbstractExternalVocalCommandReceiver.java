/*
 * Forwards every received broadcast to an activity chosen by the subclass, copying all of the
 * broadcast's extras into the launch intent.
 */
package com.talvotro.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class AbstractExternalVocalCommandReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("wordActivator", "AbstractExternalVocalCommandReceiver - on receive");
		Intent i = new Intent();
		ComponentName comp =  new ComponentName(context, getMainActivityClass());
		i.putExtras(intent);
		// Needed because the activity is started from a receiver's context, which has no task of
		// its own.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(comp);
		context.startActivity(i);
	}

	protected abstract Class getMainActivityClass();
}
