/*
 * Shows short or long toasts at a gravity the caller chooses, shifted 100 pixels along y with no x
 * offset.
 */
package com.talvotro.dialog;

import android.content.Context;
import android.widget.Toast;

public class CustomToastDialog {
	
	public static void show(final String message, final int position, final Context context){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		int top = 100;
		int left = 0;
		// position goes straight to setGravity, so it must hold Gravity flags; for example,
		// Gravity.TOP places the toast 100 pixels below the top edge.
		toast.setGravity(position, left, top);
		toast.show();
	}
	
	public static void showLong(final String message, final int position, final Context context){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		int top = 100;
		int left = 0;
		toast.setGravity(position, left, top);
		toast.show();
	}
}
