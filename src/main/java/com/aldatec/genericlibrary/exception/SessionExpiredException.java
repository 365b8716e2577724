/*
 * Thrown by WebFileDownloaderCaller on HTTP 403; bypasses catch (Exception) handlers.
 */
package com.aldatec.genericlibrary.exception;

public class SessionExpiredException extends DaNonGestireThrowable {

	private static final long serialVersionUID = 2207842344767226219L;
}
