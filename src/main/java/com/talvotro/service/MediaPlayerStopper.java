/*
 * Both methods broadcast the same voice-recognition-started action, so receivers tell start from
 * end only by EXTRA_IS_STARTED: true when notifying a stop, false when notifying a restart.
 */
package com.talvotro.service;

import android.content.Context;
import android.content.Intent;

public class MediaPlayerStopper {
	
	public static void notifyMediaPlayerToStop(Context ctx){
		Intent i=new Intent("com.talvotro.speaker.voicerecognition.RECEIVER_VOICE_RECOGNITION_STARTED");
		i.putExtra("EXTRA_IS_STARTED", true);
		ctx.sendBroadcast(i);
	}
	
	public static void notifyMediaPlayerToStartAgain(Context ctx){
		Intent i=new Intent("com.talvotro.speaker.voicerecognition.RECEIVER_VOICE_RECOGNITION_STARTED");
		i.putExtra("EXTRA_IS_STARTED", false);
		ctx.sendBroadcast(i);
	}
}
