/*
 * Decides when to ask the user to rate the app and drives the dialogs that follow. showIfNeeded
 * checks stored state in AlleNex, counts the ask and shows a like-the-app question. Yes leads to
 * this vote dialog; no marks the app as rated and opens the feedback dialog. Voting also marks the
 * app as rated and opens its store page.
 */
package com.allenex.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.aldatec.allenex.R;
import com.allenex.activities.utils.AlleNexActivityUtils;
import com.allenex.core.AlleNex;

public class CustomDialogVoteApp extends Dialog {

	/**
	 * Cleared by either button, so the cancel listener logs Cancel only for back or outside-touch
	 * closes.
	 */
	private Boolean logDismiss = true;

	public CustomDialogVoteApp(final Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_vote_app);

		findViewById(R.id.button_later).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logDismiss = false;
				AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogVoteApp", "No", getContext());
				dismiss();
			}
		});
		findViewById(R.id.button_vote_app).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logDismiss = false;
				AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogVoteApp", "Yes", getContext());
				AlleNex.setIsAlreadyRated(true, getContext());
				installApp(getContext().getPackageName(), getContext());
				dismiss();
			}
		});

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (logDismiss) {
					AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogVoteApp", "Cancel", getContext());
				}
			}
		});

	}

	/**
	 * Tries the market: scheme first and falls back to the web store page when no activity handles
	 * it. A failure of the fallback propagates to the caller.
	 */
	public static void installApp(String appPackage, Context context) {
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));

			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, getMarketUrlByAppPackage(appPackage));
			context.startActivity(intent);
		}
	}

	public static Uri getMarketUrlByAppPackage(String appPackage) {
		return Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage);
	}
	
	public static void showIfNeeded(final Context context) {
		if (isAskForVoteNeeded(context)) {
			// Counted before the dialog shows, so each call that passes the check uses up one of
			// the three asks.
			AlleNex.addNumberAskForVote(context);
			CustomDialogDoYouLikeApp dialogDoYouLikeApp = new CustomDialogDoYouLikeApp(context) {

				@Override
				public void onOk() {
					new CustomDialogVoteApp(context).show();
				}

				@Override
				public void onNo() {
					AlleNex.setIsAlreadyRated(true, context);
					new CustomDialogInsertFeed(context).show();
				}

			};
			dialogDoYouLikeApp.show();
		}
	}

	/**
	 * Stores the install time on the first check when it is zero, then allows at most three asks:
	 * after 2, 7 and 14 days since install, for counts 0, 1 and 2. A count of 3 or more, or an app
	 * already rated, always gives false. Example: with count 1 and an install 8 days ago, 8 > 7,
	 * so the result is true.
	 */
	private static boolean isAskForVoteNeeded(Context context) {
		boolean ris = false;
		if (!AlleNex.getIsAlreadyRated(context)) {
			if (AlleNex.getInstallationTime(context) == 0) {
				AlleNex.setInstallationTime(System.currentTimeMillis(), context);
			}
			long delayFromInstallationTime = System.currentTimeMillis() - AlleNex.getInstallationTime(context);
			if (AlleNex.getNumberAskForVote(context) == 0) {
				if (delayFromInstallationTime > 2 * 24 * 60 * 60 * 1000) {
					ris = true;
				}
			} else if (AlleNex.getNumberAskForVote(context) == 1) {
				if (delayFromInstallationTime > 7 * 24 * 60 * 60 * 1000) {
					ris = true;
				}
			} else if (AlleNex.getNumberAskForVote(context) == 2) {
				if (delayFromInstallationTime > 14 * 24 * 60 * 60 * 1000) {
					ris = true;
				}
			}
		}
		return ris;
	}
}
