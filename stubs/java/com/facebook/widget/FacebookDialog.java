// Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): the dialog callback types.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

	public static class PendingCall {
	}

	public interface Callback {
		public void onError(PendingCall pendingCall, Exception error, Bundle data);

		public void onComplete(PendingCall pendingCall, Bundle data);
	}
}
