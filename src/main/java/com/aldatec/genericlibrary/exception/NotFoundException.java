/*
 * Checked exception carrying no message or cause of its own.
 */
package com.aldatec.genericlibrary.exception;

public class NotFoundException extends Exception {

	private static final long serialVersionUID = -380113253728861360L;

}
