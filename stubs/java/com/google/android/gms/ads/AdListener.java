// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the ad events, never fired.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdOpened() {
	}
}
