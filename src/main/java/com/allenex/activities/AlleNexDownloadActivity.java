/*
 * Runs a file download behind a horizontal progress dialog and leaves the downloader, the
 * integrity check, the unpacking and the completion handling to subclasses. mostraProgressBar
 * builds a ProgressBarHandler. Its constructor fetches the file size in an AsyncTask, then shows
 * the dialog and starts a DownloadThread on a new thread. The thread passes the handler to the
 * downloader and reports the outcome as messages keyed by operazione, which the handler turns into
 * progress updates, completion or the error path. The running total fatti and the size dimensione
 * are shared between the size lookup and handleMessage.
 */
package com.allenex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.util.AsyncTaskResult;
import com.aldatec.allenex.R;
import com.allenex.activities.utils.ExceptionUtils;
import com.allenex.core.IDownloader;

public abstract class AlleNexDownloadActivity {
	
	protected abstract Activity getActivity();
	protected abstract void onDownloadCompleted() throws LoginException;
	protected abstract IDownloader getDownloader();
	protected abstract boolean isFileScaricatoCorrettamente() throws LoginException;
	protected abstract void scompattaZip();
	protected abstract void onDownloadError();
	
	/**
	 * Handler() binds to the looper of the thread that builds it, so messages from the worker
	 * thread are handled on that thread. mostraProgressBar must therefore be called from a thread
	 * with a looper, such as the UI thread, for the dialog calls to work.
	 */
	private class ProgressBarHandler extends Handler {
		private ProgressDialog progressDialog;
		/**
		 * Running sum of the letti values from PROGRESS messages; each download gets a new
		 * handler, so the sum always starts from zero.
		 */
		private double fatti = 0;
		
		private ProgressBarHandler getMe(){
			return this;
		}
	
		private double dimensione;
		public ProgressBarHandler() throws ErroreChiamataException {
			super();
			
			@SuppressLint("NewApi")
			class ProgressBarHandlerInit extends AsyncTask<Void, Void, AsyncTaskResult<Double>>  {

				@Override
				protected AsyncTaskResult<Double> doInBackground(Void... params) {
					
					try {
						dimensione = getDownloader().getDimensioneFile(getActivity());
					} catch (LoginException e) {
						ExceptionUtils.logLoginException(e);
						return new AsyncTaskResult<Double>(e);	
					} catch (ErroreChiamataException e) {
						ExceptionUtils.logCallWebServiceException(e);
						return new AsyncTaskResult<Double>(e);
					}
					
					return new AsyncTaskResult<Double>(dimensione);	
				}
				
				@Override
				protected void onPostExecute(AsyncTaskResult<Double> result) {
					
					if (result.ex != null) {
						if (result.ex instanceof LoginException) { 
							CustomAlertDialog.show(getActivity(), getActivity().getString(R.string.speed_beta_ERRORE_CREDENZIALI_ERRATE));
						} else {
							CustomAlertDialog.show(getActivity(), getActivity().getString(R.string.speed_beta_ERRORE_ERRORE_GENERICO));
						}
						// A failed size lookup shows its own dialog and goes straight to
						// onDownloadError, without the generic download error dialog.
						onDownloadError();
					} else {
						
						progressDialog = new ProgressDialog(getActivity());
				        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				        progressDialog.setMessage("Download in progress..." );
				        progressDialog.setInverseBackgroundForced(true);
				        progressDialog.show(); 
					
					    // The thread starts only after the dialog exists, so handleMessage never
					    // sees a null progressDialog.
					    Thread t = new Thread(new DownloadThread(getMe()));
					    t.start();
					}
					
				}
				
			}
			
			new ProgressBarHandlerInit().execute();
			
		}
		
			
		@Override
		public void handleMessage(Message msg) {
			
			String operazione = msg.getData().getString("operazione");
			
			// These are three independent checks, and an operazione that matches none of them is
			// ignored.
			if (operazione.equals("PROGRESS")) {
				fatti += msg.getData().getDouble("letti");
				
				// Converts the bytes read so far into a percentage, e.g. 250 read of 1000 gives
				// 25.
				Double progress = (fatti/dimensione)*100;
				progressDialog.setProgress(progress.intValue());
			}
			
			if (operazione.equals("DOWNLOAD_COMPLETED")) {
				progressDialog.dismiss();
				try {
					onDownloadCompleted();
				} catch (LoginException e) {
					ExceptionUtils.logLoginException(e);
				}
			}
			
			if (operazione.equals("DOWNLOAD_ERROR")) {
				progressDialog.dismiss();
				erroreDownload();
			}
		}
	}
	
	public void mostraProgressBar() {
		try {
			new ProgressBarHandler();
		} catch (ErroreChiamataException e) {
			e.printStackTrace();
			erroreDownload();
		}
	}
	
	private class DownloadThread implements Runnable {
		private ProgressBarHandler pb;
		
		public DownloadThread(ProgressBarHandler pb) {
			this.pb = pb;
		}
		
        public void run() {
        	try {
				// The handler is handed to the downloader; a false result skips the integrity
				// check and reports DOWNLOAD_ERROR.
				if (getDownloader().download(pb, getActivity()) ) {
					
			        Message msg = pb.obtainMessage();
			        Bundle b = new Bundle();
			        
			        if (isFileScaricatoCorrettamente()) {
			        	// Runs on the worker thread, after the check and before DOWNLOAD_COMPLETED
			        	// is posted, so onDownloadCompleted sees the unpacked result.
			        	scompattaZip();
			        	
				        b.putString("operazione", "DOWNLOAD_COMPLETED");  
			        } else {
			        	b.putString("operazione", "DOWNLOAD_ERROR");
			        }
							        
			        msg.setData(b);
			        pb.sendMessage(msg);   	 
				} else {
					
			        Message msg = pb.obtainMessage();
			        Bundle b = new Bundle();
			        b.putString("operazione", "DOWNLOAD_ERROR");
			        msg.setData(b);
			        pb.sendMessage(msg);   	 
				}
			} catch (LoginException e) {
				ExceptionUtils.logLoginException(e);
		        Message msg = pb.obtainMessage();
		        Bundle b = new Bundle();
		        b.putString("operazione", "DOWNLOAD_ERROR");
		        msg.setData(b);
		        pb.sendMessage(msg);
			}
        }
	}

	/**
	 * Shared error path for a failed handler construction and for DOWNLOAD_ERROR: shows the
	 * generic dialog, then lets the subclass react.
	 */
	private void erroreDownload() {
		CustomAlertDialog.show(getActivity(), getActivity().getString(R.string.dialog_unable_to_download_file));
		onDownloadError();
	}
}
