/*
 * Returns random UUID strings in their 36-character dashed form.
 */
package com.talvotro.util;

import java.util.UUID;

public class Guid {

	/**
	 * A new unique id on every call.
	 */
	public static String newGuid() {
		return UUID.randomUUID().toString();
	}
}
