/*
 * Callback that receives one swipe direction, or a tap, as an enum value.
 */
package com.talvotro.service;

public interface ISwipeGestureDetectorCallback {
	
	public static enum SWIPE_TIPE {up, down, left, right, tap}  
			
	void execute(SWIPE_TIPE direction);
}
