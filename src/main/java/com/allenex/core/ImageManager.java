/*
 * Streams the resource at a URL into a local file in 1024-byte reads, optionally posting a
 * progress Message to a Handler after each read. The handler must be set through
 * setProgressBarHandler before DownloadFromUrl runs; with none set, the download reports nothing.
 * Success or failure is returned as a Boolean rather than thrown.
 */
package com.allenex.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageManager {

	public Handler getProgressBarHandler() {
		return progressBarHandler;
	}

	public void setProgressBarHandler(Handler progressBarHandler) {
		this.progressBarHandler = progressBarHandler;
	}

	private Handler progressBarHandler;
	
	public Boolean DownloadFromUrl(String downloadUrl, String fileName) {

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			File file = new File(fileName);

			long startTime = System.currentTimeMillis();
			Log.d("ImageManager", "download begining");
			Log.d("ImageManager", "download url:" + url);
			Log.d("ImageManager", "downloaded file name:" + fileName);

			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			byte[] buffer = new byte[1024];
			fos = new FileOutputStream(file);
			int numero;
			int totale=0;
			// Each message carries operazione "PROGRESS" and letti, a double holding only this
			// read's byte count, so the receiver must sum them; reads of 1024 and 300 bytes send
			// 1024 and then 300.
			while ((numero = bis.read(buffer)) != -1) {
				totale+=numero;
				if(progressBarHandler!=null)
				   {
				        Message msg = progressBarHandler.obtainMessage();
				        Bundle b = new Bundle();
				        b.putString("operazione", "PROGRESS");
				        b.putDouble("letti", numero);
				        msg.setData(b);
				        progressBarHandler.sendMessage(msg);
				   }
				// Only the first numero bytes are written, since a read can fill the buffer only
				// partly.
				fos.write(buffer,0,numero);
				buffer = new byte[1024];
			}
			fos.close();
			Log.d("ImageManager", "download ready in"
					+ ((System.currentTimeMillis() - startTime) / 1000)
					+ " sec");

			return true;

		} catch (IOException e) {
			Log.d("ImageManager", "Error: " + e);
			// Any IOException, including a malformed URL or a failed connection, is logged and
			// gives false, and the finally block still closes both streams.
			return false;

		} finally {
			try {
				if (is != null) is.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				Log.d("ImageManager", "Error: " + e);
			}
		}

	}

}
