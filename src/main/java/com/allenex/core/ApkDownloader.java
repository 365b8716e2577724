/*
 * Downloads the update APK. The URL and destination path come from AlleNexConfigService, and
 * ImageManager streams the file while posting progress to the given handler. AlleNexWebService
 * supplies the file size.
 */
package com.allenex.core;

import android.content.Context;
import android.os.Handler;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.allenex.service.AlleNexConfigService;
import com.allenex.webservice.AlleNexWebService;

public class ApkDownloader implements IDownloader {

	public Boolean download(Handler progressBarHandler,Context context) throws LoginException{
		String urlFileScaricare=getUrl(context);
		ImageManager im=new ImageManager();
		im.setProgressBarHandler(progressBarHandler);
		// Passes on ImageManager's result: true once the whole file is written, false on any
		// IOException.
		return im.DownloadFromUrl(urlFileScaricare , getFileDestinationUrl(context));
		
	}
	
	
	public String getFileDestinationUrl(Context context){
		return AlleNexConfigService.getInstance().getApkFilePath(context);

	}


	public String getUrl(Context context) {
		return AlleNexConfigService.getInstance().getApkServerUrl(context);
	}


	/**
	 * Size comes from a web-service call, not from the downloaded data, and may throw either
	 * declared exception.
	 */
	public Double getDimensioneFile(Context context) throws LoginException, ErroreChiamataException {
		return new AlleNexWebService().getDimensioneApk(context);
	}
	
}
