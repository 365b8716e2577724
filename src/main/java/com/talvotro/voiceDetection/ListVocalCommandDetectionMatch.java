/*
 * Wraps the list in one field, so its serialised form is an object holding the array rather than a
 * bare array.
 */
package com.talvotro.voiceDetection;

import java.util.List;

/**
 * A list of detection matches, passed on as JSON.
 */
public class ListVocalCommandDetectionMatch {

	private List<VocalCommandDetectionMatch> list;

	public ListVocalCommandDetectionMatch(List<VocalCommandDetectionMatch> list) {
		this.list = list;
	}

	public List<VocalCommandDetectionMatch> getList() {
		return list;
	}
}
