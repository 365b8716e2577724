// Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): a session holds an access
// token that names this device's stand-in Facebook account; no Facebook server is asked.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	private static final String CACHE = "com.facebook.standin";
	private static final String TOKEN = "token";

	private static Session activeSession;
	private static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private final Context context;
	private final String accessToken;
	private SessionState state = SessionState.CREATED;

	private Session(Context context, String accessToken) {
		this.context = context.getApplicationContext();
		this.accessToken = accessToken;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Reopens the session whose token is cached on this device, or returns null when there is none.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		String token = cache(context).getString(TOKEN, null);
		if (token == null) {
			return null;
		}
		Session session = new Session(context, token);
		session.open();
		return session;
	}

	/**
	 * Logs in with this device's stand-in Facebook account, created on first use.
	 */
	public static Session openForDeviceAccount(Context context) {
		SharedPreferences cache = cache(context);
		String account = cache.getString("account", null);
		if (account == null) {
			account = UUID.randomUUID().toString();
			cache.edit().putString("account", account).commit();
		}
		Session session = new Session(context, "standin-facebook-account-" + account);
		cache.edit().putString(TOKEN, session.accessToken).commit();
		session.open();
		return session;
	}

	static void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	static void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void open() {
		activeSession = this;
		setState(SessionState.OPENED);
	}

	private void setState(SessionState state) {
		this.state = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Closes the session, forgets the cached token and clears the active session.
	 */
	public void closeAndClearTokenInformation() {
		cache(context).edit().remove(TOKEN).commit();
		if (activeSession == this) {
			activeSession = null;
		}
		setState(SessionState.CLOSED);
	}

	private static SharedPreferences cache(Context context) {
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}
}
