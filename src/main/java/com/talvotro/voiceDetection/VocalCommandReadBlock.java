/*
 * Subclasses supply the text and the header for each row. startReading asks for both at every
 * index, joins them into one text with pauses, and hands it to a new TtsService in a single call,
 * which then runs onReadFinished.
 */
package com.talvotro.voiceDetection;

import android.content.Context;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.service.TtsService;

import java.util.List;

/**
 * Reads the rows of a list aloud, each with its number and optional header, then runs
 * onReadFinished.
 */
public abstract class VocalCommandReadBlock<T> {

	private List<T> lista;
	private ICallback onReadFinished;
	private Context context;
	/**
	 * False numbers the rows 1..n when spoken; true numbers them 0..n-1.
	 */
	private Boolean isRowIndexStartFromZero = false;

	public VocalCommandReadBlock(List<T> lista, ICallback onReadFinished, Context context) {
		this.lista = lista;
		this.onReadFinished = onReadFinished;
		this.context = context;
	}

	protected abstract String getTtsRowByIndiceCallback(int indice, List<T> lista);

	protected abstract String getTtsRowHeaderByIndiceCallback(int indice, List<T> lista);

	public void setIsRowIndexStartFromZero(Boolean value) {
		this.isRowIndexStartFromZero = value;
	}

	public void startReading() {
		StringBuilder testo = new StringBuilder();
		for (int i = 0; i < lista.size(); i++) {
			String header = getTtsRowHeaderByIndiceCallback(i, lista);
			// A null or empty header adds nothing, not even a pause.
			if (header != null && header.length() > 0) {
				testo.append(header).append(TtsService.PAUSE_STRING);
			}
			// Row 0 with text "Milk" and no header adds "1 Milk" followed by the pause string.
			testo.append(isRowIndexStartFromZero ? i : i + 1).append(" ");
			testo.append(getTtsRowByIndiceCallback(i, lista)).append(TtsService.PAUSE_STRING);
		}
		// An empty list still calls eseguiTTS, with an empty text.
		new TtsService().eseguiTTS(context, testo.toString(), onReadFinished);
	}
}
