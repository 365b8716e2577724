/*
 * Crash reporter chained in front of the previous default handler. When a thread dies, its stack
 * trace is rendered to text and posted to AlleNexWebService on an AsyncTask. The dying thread
 * waits for that call, and only then is the exception handed to the previous handler.
 */
package com.allenex.core;

import android.content.Context;
import android.os.AsyncTask;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.allenex.webservice.AlleNexWebService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

public class AlleNexExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler previousHandler;
	private Context context=null;
	
	public AlleNexExceptionHandler(Thread.UncaughtExceptionHandler previousHandler,Context context) {
		this.previousHandler = previousHandler;
		this.context=context;
	}

	protected void sendExceptionToServer(final String eccezione) throws InterruptedException, ExecutionException {
		// get() blocks the calling thread until doInBackground finishes, so the report is sent
		// before the crash proceeds.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... unused) {
				try{
					// ErroreChiamataException is swallowed, so a failed call still lets the
					// exception pass on to previousHandler.
					new AlleNexWebService().sendException(AlleNex.getAppId(context), eccezione,context.getApplicationContext());
				}catch(ErroreChiamataException e){
					//non riesco a spedire l'eccezione al server
				}
				return null;
			}
		}.execute().get();
	}
	
	

	
	
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	    // Any other failure while rendering or sending, including an ExecutionException from
	    // get(), ends the method here without calling previousHandler.
	    try {
	        String eccezione = getStringException(ex);
	        sendExceptionToServer(eccezione);
	    } catch (Exception e) {
	        //Don't allow application to break due to this
	        return;
	    }
	    //Then pass the exception on to the previously installed handler
	    previousHandler.uncaughtException(thread, ex);
	}

	public String getStringException(Throwable ex) throws UnsupportedEncodingException{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
	    PrintStream ps = new PrintStream(os);   
	    ex.printStackTrace(ps);
	    // The whole trace, causes included, is buffered in memory and then decoded as UTF-8 text.
	    return os.toString("UTF8");
	}
	
}
