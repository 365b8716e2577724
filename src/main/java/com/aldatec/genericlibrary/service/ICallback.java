package com.aldatec.genericlibrary.service;

/**
 * No-argument action; CustomAlertDialog runs it when the dialog is cancelled.
 */
public interface ICallback {
	/**
	 * Metodo chiamato dalla callback
	 */
	public void execute();
}
