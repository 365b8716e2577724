/*
 * Contract for one file download: where it comes from, where it is saved, its server-reported
 * size, and a download that reports progress to a Handler and returns success.
 */
package com.allenex.core;

import android.content.Context;
import android.os.Handler;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;

public interface IDownloader {
	Boolean download(Handler progressBarHandler,Context context) throws LoginException;
	String getFileDestinationUrl(Context context);
	String getUrl(Context context);
	Double getDimensioneFile(Context context) throws LoginException,ErroreChiamataException;

}
