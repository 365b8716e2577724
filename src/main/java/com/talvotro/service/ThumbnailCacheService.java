/*
 * Keeps downloaded images as PNG files in an images folder under the app base path, and stores a
 * long timestamp for each in shared preferences under a key built from its cache name. getImage
 * returns a bitmap only when the caller's timestamp equals the stored one and the file decodes.
 * setImage writes the file first, then the timestamp. loadFromCacheAndUpdateIfOld chooses a
 * timestamp and tries the cache; on a miss it downloads with Util.getBitmapFromURL, stores the
 * result and passes it to the callback.
 */
package com.talvotro.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ThumbnailCacheService {

	private long lastUpdate;

	/**
	 * Once the folder is over 100 MiB the whole cache is cleared, not just the oldest files. Only
	 * entries directly inside the folder are deleted, and their timestamp keys stay in
	 * preferences.
	 */
	public void checkIfToRemoveAllImages(Context context) {

		long folderSize = Util.getFolderSize(new File(getImagesFolderPath(context)));
		if (folderSize > 100*1024*1024) { // 100 MB cache limit

			for (File fileInternal : new File(getImagesFolderPath(context)).listFiles()) {
				fileInternal.delete();
			}
		}
	}

	public Bitmap getImage(String nomeImagePerCache, final long dataAggiornamentoServer, Context contesto) {

		long currentDataAggiornamento = SharedPreferencesServices.getLong(getSharedKeyDataAggiornamentoImage(nomeImagePerCache), 0L, contesto); 
		
        // A timestamp mismatch counts as a miss even when the file exists. With nothing stored,
        // the default of 0 matches only a caller that passes 0.
        if (dataAggiornamentoServer != currentDataAggiornamento) {
        	return null;
        }
        Bitmap myBitmap = null;
		// try local cache
       File imgFile = new  File(getImagesFolderPath(contesto)  + nomeImagePerCache + ".png");
       if(imgFile.exists()){
           try {
				FileInputStream fis = new FileInputStream(imgFile);
				myBitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (Exception e) {
			}
       }
       return myBitmap;
	}

	private String getSharedKeyDataAggiornamentoImage(String nomeImagePerCache) {
		return "data_aggiornamento_image_original_" + nomeImagePerCache;
	}

	/**
	 * Exceptions are swallowed. The timestamp key is written only after compress and close
	 * succeed, so a failed write leaves the key as it was.
	 */
	public void setImage(String nomeImagePerCache, Bitmap image, long dataAggiornamentoServer, Context contesto) {
		FileOutputStream out = null;
		try {
			File folder = new File(getImagesFolderPath(contesto));
			if (!folder.exists()) {
				folder.mkdirs();
			}
			checkIfToRemoveAllImages(contesto);
    	   File f = new File(getImagesFolderPath(contesto) + nomeImagePerCache + ".png");
           out = new FileOutputStream(f);
    		
    	       image.compress(Bitmap.CompressFormat.PNG, 100, out);
    		
           out.close();
           SharedPreferencesServices.setLong(getSharedKeyDataAggiornamentoImage(nomeImagePerCache), dataAggiornamentoServer, contesto);
		} catch (Exception e) {
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
    	
	}

	private String getImagesFolderPath(Context contesto) {
		return Util.getBasePath(contesto) + "/images/";
	}

	public void loadFromCacheAndUpdateIfOld(final String cacheKey, final String url, long cacheMaxTime, final ICallbackParameter<Bitmap> onLoaded, final Activity activity) {
		lastUpdate = SharedPreferencesServices.getLong(getSharedKeyDataAggiornamentoImage(cacheKey), 0L, activity);
		// A negative cacheMaxTime turns expiry off. Example: stored 1000, now 5000, cacheMaxTime
		// 3000 gives an age of 4000 > 3000, so lastUpdate becomes 5000. getImage then misses
		// because 5000 ≠ 1000, and the image is downloaded and stored under 5000.
		if (cacheMaxTime > -1 && System.currentTimeMillis() - lastUpdate > cacheMaxTime) {
			lastUpdate = System.currentTimeMillis();
		}
		final ThumbnailCacheService thumbnailCacheService = new ThumbnailCacheService();
		Bitmap oldImage = thumbnailCacheService.getImage(cacheKey, lastUpdate, activity);
		if (oldImage != null) {
			onLoaded.execute(oldImage);
		} else {
			Util.getBitmapFromURL(url, new ICallbackParameter<Bitmap>() {
				@Override
				public void execute(Bitmap param) {
					thumbnailCacheService.setImage(cacheKey, param, lastUpdate, activity);
					onLoaded.execute(param);
				}
			}, false, activity);
		}
	}
}
