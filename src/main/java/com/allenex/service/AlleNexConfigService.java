/*
 * Holds the web service addresses and builds a per-app download URL and local APK path from
 * AlleNex.getAppId.
 */
package com.allenex.service;

import android.content.Context;
import android.os.Environment;

import com.allenex.core.AlleNex;

public class AlleNexConfigService {

	 /**
	  * Returned by WebServiceSoapCaller as its server name, separately from the endpoint URL.
	  */
	 public final static String SERVER_NAME = "http://soap-namespace.example/webservices/"; 
	 public final static String PROTOCOLLO_WEB_STANDARD = "http://"; 
	 private final static String BASE_SERVER = "http://www.appinfo-host.example/"; 
	 private final static String SERVER_URL = BASE_SERVER;
	 public final static String WEBSERVICE_APP_INFO_URL = SERVER_URL+"AppInfoWebService.asmx/";
	
	 private static AlleNexConfigService instance ;

     /**
      * Lazily creates one shared instance on the first call and returns it afterwards.
      */
     public static AlleNexConfigService getInstance() {
         if(instance == null) {
        	 instance = new AlleNexConfigService();
         }
         return instance;
     }
     
     public String getApkServerUrl(Context context){
    	return SERVER_URL+"/app_downloader.ashx?appId="+AlleNex.getAppId(context);
     }
     
     /**
      * Places the file as the app id plus .apk under the download folder of the external storage
      * directory.
      */
     public String getApkFilePath(Context context){
     	return Environment.getExternalStorageDirectory()+ "/download/"+AlleNex.getAppId(context)+".apk";
     }

}
