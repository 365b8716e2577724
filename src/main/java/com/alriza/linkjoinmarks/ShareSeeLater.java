/*
 * Receives shared text through an intent, finds a URL in it and saves it as a see-later link
 * through WebService on a background task. It then shows the outcome in a toast, opens the
 * invisible activity and finishes. When no title is shared, HtmlContentTypeHandler reads the page
 * and its title is used instead. The fields carry the title, URL and result from onResumeInternal
 * through the background step to onPostExecuteInternal.
 */
package com.alriza.linkjoinmarks;

import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.webkit.URLUtil;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.talvotro.dialog.CustomToastDialog;
import com.talvotro.util.Util;
import com.talvotro.webservice.CustomAsyncTaskVoid;
import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.alriza.linkjoinmarks.service.HtmlContentTypeHandler;
import com.alriza.linkjoinmarks.service.WebService;

/**
 * 
 * Activity dedicata alla condivisione e al suo salvataggio.
 * 
 * 
 */
public class ShareSeeLater extends CustomActivity {

	private String title;
	private String url;
	private int esito;
	/**
	 * Decides in doInBackgroundInternal whether the title is taken from the page itself instead of
	 * from the intent.
	 */
	private Boolean isLeggiTitoloDaHtml = false;

	@Override
	protected void onResumeInternal() {
		super.onResumeInternal();
		title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if (Util.isUguali(title, "")) {
			isLeggiTitoloDaHtml = true;
		}
		Boolean trovato = true;
		// If the whole shared text is not a valid URL, it is split on spaces and the first word
		// that is one is kept; for example, a sentence followed by a link keeps only the link
		// word.
		if (!URLUtil.isValidUrl(url)) {
			trovato = false;
			// A null text yields no words, so trovato stays false and only the error toast
			// appears.
			final String[] parole = url == null ? new String[0] : url.split(" ");
			for (final String parola : parole) {
				if (URLUtil.isValidUrl(parola)) {
					url = parola;
					trovato = true;
					break;
				}
			}

		}
		if (!trovato) {
			CustomToastDialog.showLong(getString(R.string.activity_share_see_later_errore), Gravity.CENTER, getActivity());
		} else {

			final CustomAsyncTaskVoid atask = new CustomAsyncTaskVoid(this) {

				@Override
				protected void onPostExecuteInternal() {
					// esito is 1 only when saveSeeLaterLink returned true; every failure,
					// including the logout cases, leaves 0.
					if (esito == 1) {
						CustomToastDialog.showLong(title + " " + getString(R.string.activity_share_see_later_ok), Gravity.CENTER,
								getActivity());
					} else {
						CustomToastDialog.showLong(getString(R.string.activity_share_see_later_errore), Gravity.CENTER, getActivity());
					}
					// Sets HomepageActivity's static FROM_SHARE flag, then opens the invisible
					// activity and finishes this one, so the share screen does not stay open after
					// a save attempt.
					HomepageActivity.FROM_SHARE = true;
					CustomActivity.callInvisibleActivity(getActivity());
					getActivity().finish();
				}

				@Override
				protected void doInBackgroundInternal() {
					// In this branch any exception, including one from fetching the page, gives
					// esito 0; expired-session and login errors also log the user out.
					if (isLeggiTitoloDaHtml) {
						final HtmlContentTypeHandler contentTypeHandler = new HtmlContentTypeHandler();
						try {
							contentTypeHandler.populateDataFinder(url, getActivity());
							title = contentTypeHandler.title;
							// Html.fromHtml turns markup and entities in the page title into plain
							// text, for example "&amp;" becomes "&".
							title = Html.fromHtml(title).toString();
							final Boolean risposta = new WebService().saveSeeLaterLink(title, url, getActivity());
							if (risposta) {
								esito = 1;
							} else {
								esito = 0;
							}
						} catch (final SessionExpiredException e) {
							CustomContestoService.getInstance().doLogout(getActivity());
							esito = 0;
						} catch (final LoginException e) {
							CustomContestoService.getInstance().doLogout(getActivity());
							esito = 0;
						} catch (final Exception e) {
							esito = 0;
						}
					} else {
						try {
							// The shared title is sent unchanged; here only
							// ErroreChiamataException and LoginException are caught, and only the
							// login error logs the user out.
							final Boolean risposta = new WebService().saveSeeLaterLink(title, url, getActivity());
							if (risposta) {
								esito = 1;
							} else {
								esito = 0;
							}
						} catch (final ErroreChiamataException e) {
							esito = 0;
						} catch (final LoginException e) {
							CustomContestoService.getInstance().doLogout(getActivity());
							esito = 0;
						}
					}

				}

			};

			atask.execute();
		}
	}
}
