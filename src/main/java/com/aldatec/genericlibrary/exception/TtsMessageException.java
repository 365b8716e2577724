/*
 * Checked exception whose only constructor requires a message string.
 */
package com.aldatec.genericlibrary.exception;

public class TtsMessageException extends Exception {

	private static final long serialVersionUID = 2503792203697862380L;

	public TtsMessageException(String message){
		super(message);
	}
}
