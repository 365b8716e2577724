/*
 * Holds only the content URI constant that callers use to reach the settings provider.
 */
package com.talvotro.contentProvider;

/**
 * The global settings provider that ControlSpeaker hosts; rows are read and written as _id (the key) and name (the value).
 */
public class SettingsContentProvider {

	public static final String PROVIDER_URI = "content://com.speaker.controlspeaker.settings_content_provider";
}
