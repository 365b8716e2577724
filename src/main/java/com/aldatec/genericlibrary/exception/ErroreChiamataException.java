/*
 * Carries the integer error code of a failed call, both through getCodiceErrore and inside the
 * exception message.
 */
package com.aldatec.genericlibrary.exception;

/**
 * A failed call, with its CodiceErrore code (1 generic error, 4 no signal, ...).
 */
public class ErroreChiamataException extends Exception {

	private static final long serialVersionUID = 6517309436402519634L;

	private int codiceErrore;

	public ErroreChiamataException(int codiceErrore) {
		// Code 4, for example, gives the message "Codice errore 4".
		super("Codice errore " + codiceErrore);
		this.codiceErrore = codiceErrore;
	}

	public int getCodiceErrore() {
		return codiceErrore;
	}
}
