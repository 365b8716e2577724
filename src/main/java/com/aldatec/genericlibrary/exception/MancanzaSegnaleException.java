/*
 * Checked exception thrown by Util.checkOnline when no connected network is found.
 */
package com.aldatec.genericlibrary.exception;

public class MancanzaSegnaleException extends Exception {

	private static final long serialVersionUID = 4560333921774550317L;
}
