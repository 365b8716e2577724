/*
 * Puts a banner ad dialog with a countdown in front of an action. isShowIfNeeded bumps a persisted
 * operation counter, and then either runs onBannerClicked at once or shows the dialog. The
 * dialog's constructor loads the banner and starts a one-second countdown. The action runs when
 * the banner is opened or when the countdown falls below zero, and both paths go through
 * runOkCallback, which resets the counter and clears the first-time flag. Cancelling the dialog
 * stops the countdown and runs onDismissCallback instead.
 */
package com.talvotro.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.aldatec.genericlibrary.service.ICallback;
import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.R;
import com.talvotro.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CountDownAdvDialog extends Dialog {
	/**
	 * The dialog first appears when the counter goes above 3, on the 4th operation. After one
	 * success the threshold is above 15, on the 16th operation after the reset.
	 */
	private static final int OPERATION_LIMIT_DIALOG_FIRST = 3;
	private static final int OPERATION_LIMIT_DIALOG_NORMAL = 15;
	
	/**
	 * Only cancelling the dialog sets this flag, and it stops further ticks.
	 */
	private Boolean isStopCountdown = false; 
	/**
	 * The count shows 15 at once, then ticks 14 down to 0, and the tick that reaches -1 calls
	 * runOkCallback. That makes about 16 seconds, and the text briefly reads -1.
	 */
	private int countdown = 15;
	private TextView textCountdown;
	private ICallback onBannerClicked;
	private ICallback onDismissCallback;
	private AdView adView;
	private Activity context;

	public CountDownAdvDialog(ICallback _onBannerClicked, ICallback _onDismissCallback, Activity _context) {
		super(_context, R.style.AppTheme);
		this.setContentView(R.layout.dialog_countdown_adv);
		
		this.context = _context;
		this.onBannerClicked = _onBannerClicked;
		this.onDismissCallback = _onDismissCallback;
		this.setTitle(this.context.getString(R.string.dialog_countdown_adv_title));
		
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdOpened() {
				super.onAdOpened();
				// Opening the banner counts as success, just like waiting out the countdown.
				runOkCallback();
			}
		});
		adView.resume();
		
		textCountdown = (TextView) findViewById(R.id.text_countdown);
		textCountdown.setText(this.context.getString(R.string.dialog_countdown_adv_2) + " " + countdown + " " + this.context.getString(R.string.token_seconds));
		nextCountdown();
		
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isStopCountdown = true;
				if(onDismissCallback != null)
					onDismissCallback.execute();
			}
		});
	}
	
	@Override
	protected void onStop() {
		// However the dialog closes, its banner goes with it.
		adView.destroy();
	}

	private void runOkCallback() {
		Util.runMainThread(new ICallback() {
			@Override
			public void execute() {
				// The isShowing guard lets only the first of ad-open and countdown-end act. Later
				// calls find the dialog dismissed and do nothing, so onBannerClicked runs at most
				// once per dialog.
				if(isShowing()) {
					try {
						dismiss();
					} catch (Exception e) {}
					// Resetting to 0 and clearing the first-time flag means the next dialog needs
					// 16 more operations.
					CountDownAdvDialog.setCountDownOperationNumber(0, context);
					CountDownAdvDialog.setIsCountDownAdvFirst(false, context);
					onBannerClicked.execute();
				}
			}
		}, context);
	}

	private void nextCountdown() {
		// Each tick waits 1000 ms, then moves to the main thread through Util.runMainThread before
		// touching the TextView.
		Util.setTimeout(new ICallback() {
			
			@Override
			public void execute() {
				Util.runMainThread(new ICallback() {
					
					@Override
					public void execute() {
						if(!isStopCountdown) {
							countdown--;
							textCountdown.setText(context.getString(R.string.dialog_countdown_adv_2) + " " + countdown + " " + context.getString(R.string.token_seconds));
							if(countdown >= 0)
								nextCountdown();
							else
								runOkCallback();
						}
					}
				}, CountDownAdvDialog.this.context);
			}
		}, 1000);
	}
	
	/**
	 * The counter moves only when the feature is enabled. A cancelled dialog does not reset it, so
	 * every later call stays over the threshold and shows the dialog again until one completes.
	 */
	public static void isShowIfNeeded(ICallback onBannerClicked, ICallback onDismissCallback, Activity context) {
		if(isCountDownAdvEnable(context)) {
			int operationNumber = getCountDownOperationNumber(context);
			operationNumber++;
			setCountDownOperationNumber(operationNumber, context);
			
			if(getIsCountDownAdvFirst(context) && operationNumber > OPERATION_LIMIT_DIALOG_FIRST) {
				new CountDownAdvDialog(onBannerClicked, onDismissCallback, context).show();
			} else if(!getIsCountDownAdvFirst(context) && operationNumber > OPERATION_LIMIT_DIALOG_NORMAL) {
				new CountDownAdvDialog(onBannerClicked, onDismissCallback, context).show();
			} else {
				onBannerClicked.execute();
			}
		} else {
			onBannerClicked.execute();
		}
	}
	
	private static Boolean getIsCountDownAdvFirst(Context context) {
		// The default is true, so a fresh install uses the lower first-time threshold.
		return SharedPreferencesServices.getBoolean("getIsCountDownAdvFirst", true, context);
	}
	private static void setIsCountDownAdvFirst(Boolean value, Context context) {
		SharedPreferencesServices.setBoolean("getIsCountDownAdvFirst", value, context);
	}
	
	private static int getCountDownOperationNumber(Context context) {
		return SharedPreferencesServices.getInt("getCountDownOperationNumber", 0, context);
	}
	private static void setCountDownOperationNumber(int value, Context context) {
		SharedPreferencesServices.setInt("getCountDownOperationNumber", value, context);
	}
	
	private static Boolean isCountDownAdvEnable(Context context) {
		// A resource boolean turns the whole feature on or off, with no runtime switch.
		return context.getResources().getBoolean(R.bool.is_dialog_countdown_adv_enabled);
	}
}
