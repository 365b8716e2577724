/*
 * Read-only holder for one saved link: the fields have getters but no setters or constructor, so
 * nothing in this class assigns them.
 */
package com.alriza.linkjoinmarks.service;

import java.io.Serializable;

/**
 * One saved link, as the back end sends it; created is in .NET ticks.
 */
public class SeeLaterLink implements Serializable {

	private static final long serialVersionUID = -2874146216465930581L;

	private String id;
	private String title;
	private String link;
	/**
	 * Ticks, not milliseconds, so convert the value before using it as a Java time.
	 */
	private long created;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public long getCreated() {
		return created;
	}
}
