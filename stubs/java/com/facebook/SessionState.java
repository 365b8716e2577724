// Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): the states a session goes through.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
