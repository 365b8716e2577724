/*
 * Extends Throwable rather than Exception, so catch (Exception) blocks let it and its subclasses
 * through.
 */
package com.aldatec.genericlibrary.exception;

public class DaNonGestireThrowable extends Throwable {

	private static final long serialVersionUID = -1158822519383217415L;

	public DaNonGestireThrowable(){
		super();
	}
	
	public DaNonGestireThrowable(Exception ex){
		super(ex);
	}
}
