package com.talvotro.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.util.Log;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;

/**
 * 
 *	Listener sensore di prossimità o shake per l'attivazione di un servizio 
 *	Reset del numero di rilevamenti oltre un certo intervallo
 *	play beep all'esecuzione dell'azione
 */
public abstract class AbstractSensorActivatorListener  implements SensorEventListener {

	private long INTERVALLO_RILEVAMENTO;//se tra un rilevamento e l'altro la differenza è minore di questo intervallo allora aggiungo un rilevamento, altrimenti reset
	private long INTERVALLO_ULTIMA_ESECUZIONE;//allo scadere di questo intervallo posso eseguire una nuova operazione
	
	private boolean playBeepOnExecute;
	
	private Context context;
	private long ultimoRilevamento;//in millisecondi
	private long ultimaEsecuzione;//in millisecondi
	private int numeroRilevamenti = 0;
	private ICallback callback;

	/**
	 * playBeepOnExecute is unboxed here, so passing null throws NullPointerException.
	 */
	public AbstractSensorActivatorListener(long intervalloRilevamento, long intervalloUltimaEsecuzione, Boolean playBeepOnExecute, ICallback callback, Context context){
		this.INTERVALLO_RILEVAMENTO = intervalloRilevamento;
		this.INTERVALLO_ULTIMA_ESECUZIONE = intervalloUltimaEsecuzione;
		this.playBeepOnExecute = playBeepOnExecute;
		this.callback = callback;
		this.context = context;
	}

	public int getNumeroRilevamenti() {
		return numeroRilevamenti;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	
	/**
	 * Subclasses decide which sensor readings count as a detection.
	 */
	protected abstract Boolean isGoodEvent(SensorEvent se);
	
	/**
	 * A detection counts only if it arrives within INTERVALLO_RILEVAMENTO of the previous one;
	 * otherwise the counter restarts at 0. Starting from rest, the first event only resets, so the
	 * action fires on the fifth detection when every gap is under the interval.
	 */
	public void onSensorChanged(SensorEvent se) {
		if(isGoodEvent(se)){
			if(System.currentTimeMillis()-ultimoRilevamento<INTERVALLO_RILEVAMENTO){//esecuzione rapida
				ultimoRilevamento=System.currentTimeMillis();
				numeroRilevamenti++;
				if(numeroRilevamenti>=4){//se rilevo almeno 4 eventi entro un certo periodo avvio la solita azione
					//avvio la solita azione solo se non fatta di recente
					if(System.currentTimeMillis()-ultimaEsecuzione>INTERVALLO_ULTIMA_ESECUZIONE){
						ultimaEsecuzione=System.currentTimeMillis();
						setPrimoRilevamento();
						if(playBeepOnExecute){
							playBeep(context);
						}
						Log.d("sensor", "ATTIVATO");
						callback.execute();
						
					}else{
						// The counter is cleared even when the action is skipped as too recent, so
						// the whole sequence must be repeated.
						setPrimoRilevamento();
					}
				}
			}else{
				setPrimoRilevamento();
			}
		}
	}
	
	/**
	 * A new MediaPlayer is created on every call, and released once it has played.
	 */
	public static void playBeep(Context context) {
		MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.activation_service);
		mPlayer.setOnCompletionListener(SpeechRecognitionService.RELEASE_ON_COMPLETION);
		mPlayer.start();
	}
	
	/**
	 * Restarts the count and takes now as the reference time for the next detection.
	 */
	protected void setPrimoRilevamento(){
		ultimoRilevamento=System.currentTimeMillis();
		numeroRilevamenti=0;
	}
}
