/*
 * Numeric result codes returned by the web service, and a lookup that turns a code into a
 * localized message read from the library's string resources.
 */
package com.aldatec.genericlibrary.webservice.result;

import android.content.Context;

import com.aldatec.genericlibrary.R;

public class CodiceErrore {

	public static final int NESSUN_ERRORE = -1;
	public static final int ERRORE_GENERICO = 1;
	public static final int SESSIONE_SCADUTA = 2;
	public static final int CREDENZIALI_ERRATE = 3;
	public static final int MANCANZA_SEGNALE = 4;
	public static final int USERNAME_GIA_PRESENTE = 5;
	public static final int NICKNAME_GIA_PRESENTE = 6;
	public static final int SYNC_GIA_AVVIATA = 7;
	public static final int CONFLITTI_PRESENTI = 8;

	
	/**
	 * Only codes 2, 3 and 4 get their own message. Every other code, including NESSUN_ERRORE and
	 * codes 5 to 8, falls through to the generic error text. The switch unboxes the Integer, so a
	 * null code throws NullPointerException.
	 */
	public static String getMessaggioErroreByCodiceErrore(Integer idMessaggioErrore, Context context){
		String messaggio;
		switch (idMessaggioErrore) {
		
		case SESSIONE_SCADUTA:
			messaggio = context.getResources().getString(R.string.ERRORE_SESSIONE_SCADUTA);
			break;
			
		case CREDENZIALI_ERRATE:
			messaggio = context.getResources().getString(R.string.ERRORE_CREDENZIALI_ERRATE);
			break;
			
		case MANCANZA_SEGNALE:
			messaggio = context.getResources().getString(R.string.ERRORE_MANCANZA_SEGNALE);
			break;		

		default:
			messaggio = context.getResources().getString(R.string.ERRORE_ERRORE_GENERICO);
			
		}	
		return messaggio;
	}
}
