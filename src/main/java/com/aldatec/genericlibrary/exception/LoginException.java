/*
 * Login failure; as a Throwable subclass it bypasses catch (Exception) handlers.
 */
package com.aldatec.genericlibrary.exception;

public class LoginException extends DaNonGestireThrowable {

	private static final long serialVersionUID = 2207842344767226219L;
}
