/*
 * Screen that forces an application update. It blocks the back key, loads the update notes in the
 * background and, when the button is pressed, downloads the new APK through an
 * AlleNexDownloadActivity set up for APK files. The download helper is created in onCreate before
 * the layout, and scarica only starts it. After the download, the file's MD5 is compared with the
 * one the server reports, and on a match the package installer is opened on the file.
 */
package com.allenex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.util.AsyncTaskResult;
import com.aldatec.allenex.R;
import com.allenex.activities.utils.ExceptionUtils;
import com.allenex.core.ApkDownloader;
import com.allenex.core.IDownloader;
import com.allenex.service.Md5Service;
import com.allenex.service.AlleNexConfigService;
import com.allenex.webservice.AlleNexWebService;

import java.io.File;

public class AlleNexUpdateApkActivity extends Activity {

	public static Boolean isDownloading = false;
	private AlleNexDownloadActivity downloadActivity;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("TEMPORIZZATO", "AggiornaApkActivity - Sto per aggiornare");

		downloadActivity = getDownloadActivity();

		
		setContentView(R.layout.activity_speed_beta_update_apk);
		
		View updateButton = findViewById(R.id.button_update_apk);
		
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scarica();
				
			}
		});
		
		
		@SuppressLint("NewApi")
		class DescrizioneAsync extends AsyncTask<Void, Void, AsyncTaskResult<String>>{

			@Override
			protected AsyncTaskResult<String> doInBackground(Void... params) {
				AsyncTaskResult<String> risposta = new AsyncTaskResult<String>();
				
				// The fixed mandatory-update notice comes first and the server's description is
				// appended to it; on failure ex is set and none of the text is shown.
				risposta.value = "L'applicazione deve essere OBBLIGATORIAMENTE aggiornata. "
										+ "Premere ok per procedere altrimenti non si potrà più lavorare." + "\n\n" + 
										"Elenco aggiornamenti:" +	"\n\n" ;
				try {
					risposta.value = risposta.value + new AlleNexWebService().getUpdateDescription(getMe());
				} catch (ErroreChiamataException e) {
					ExceptionUtils.logCallWebServiceException(e);
					risposta.ex = e;
				} catch (LoginException e) {
					ExceptionUtils.logLoginException(e);
					risposta.ex = e;
				}
				return risposta;
			}
			
			@Override
			protected void onPostExecute(AsyncTaskResult<String> result) {
				// Errors only show a dialog, and the description view keeps its layout contents.
				if (result.ex != null) {
					if (result.ex instanceof LoginException) { 
						CustomAlertDialog.show(getMe(), getString(R.string.speed_beta_ERRORE_CREDENZIALI_ERRATE));
					} else {
						CustomAlertDialog.show(getMe(), getString(R.string.speed_beta_ERRORE_ERRORE_GENERICO));
					}
					
				} else {
					TextView tv = (TextView) findViewById(R.id.text_view_description);
					tv.setText(result.value);
				} 
			}
			
		}

		new DescrizioneAsync().execute();
	}
	
    @Override
    public void onBackPressed() {
        // Blocco il tasto back - non faccio nulla 
    }
    
	private Activity getMe() {
		return this;
	}

	protected AlleNexDownloadActivity getDownloadActivity() {
		
		// APK-specific callbacks. onDownloadError does nothing extra, since erroreDownload has
		// already shown the error dialog.
		return new AlleNexDownloadActivity() {
			
			@Override
			protected void onDownloadError() {
				
			}
			
			@Override
			protected void onDownloadCompleted() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW with the package-archive MIME type on the saved APK path hands the
				// file to the system installer.
				intent.setDataAndType(Uri.fromFile(new File(AlleNexConfigService.getInstance().getApkFilePath(getActivity()))), "application/vnd.android.package-archive");
				getActivity().startActivity(intent);
			}
			
			@Override
			protected IDownloader getDownloader() {
				return new ApkDownloader();
			}

			@Override
			protected boolean isFileScaricatoCorrettamente() throws LoginException {
				String md5Client = Md5Service.getMd5(AlleNexConfigService.getInstance().getApkFilePath(getActivity()));
				String md5Server;
				// A failed MD5 call counts as a bad download and leads to DOWNLOAD_ERROR. A
				// LoginException passes on to DownloadThread, which reports the same.
				try {
					md5Server = new AlleNexWebService().getApkMd5(getActivity());
				} catch (ErroreChiamataException e) {
					e.printStackTrace();
					return false;
				}
				
				Log.w("AlleNex", "Is file scaricato correttamente : " + (md5Client.equals(md5Server)) + " Md5Client " + md5Client + " Md5Server " + md5Server);
				return (md5Client.equals(md5Server));
			}
			
			@Override
			protected void scompattaZip() {
				//do nothing
			}

			@Override
			protected Activity getActivity() {
				return getMe();
			}
		};
	}

	protected void settaApkTemporizzato() {
		isDownloading = true;
	}
    
	private void scarica() {
		downloadActivity.mostraProgressBar();
    }
	

}
