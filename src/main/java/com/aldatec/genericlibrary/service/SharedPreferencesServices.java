/*
 * Static helpers that read, write and remove typed values in one private preferences file named by
 * SHARED_PREFERENCES. Every call looks the file up again from the given Context, so this class
 * caches nothing and any Context of the app reaches the same data. Each setter and remove commits
 * synchronously, so the change is written when the method returns.
 */
package com.aldatec.genericlibrary.service;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesServices {
	
	/**
	 * File name used by every method; changing it makes previously stored values unreachable.
	 */
	public static final String SHARED_PREFERENCES = "SHARED_PREFERENCES";

	public static String getString(String key, String defaultValue, Context context){
		// The default value is returned when the key is absent.
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getString(key, defaultValue);
	}

	public static void setString(String key, String value, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * A null defaultValue throws NullPointerException when unboxed, and a key stored under another
	 * type makes a getter throw ClassCastException.
	 */
	public static Boolean getBoolean(String key, Boolean defaultValue, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getBoolean(key, defaultValue);
	}

	/**
	 * value must not be null, since putBoolean takes a primitive.
	 */
	public static void setBoolean(String key, Boolean value, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public static int getInt(String key, int defaultValue, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getInt(key, defaultValue);
	}

	public static void setInt(String key, int value, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static float getFloat(String key, float defaultValue, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getFloat(key, defaultValue);
	}

	public static void setFloat(String key, float value, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putFloat(key, value);
		edit.commit();
	}
	
	/**
	 * Same unboxing rule as getBoolean: a null defaultValue throws NullPointerException.
	 */
	public static long getLong(String key, Long defaultValue, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getLong(key, defaultValue);
	}

	public static void setLong(String key, Long value, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	/**
	 * Removing an absent key changes nothing; afterwards the getters return their default for that
	 * key.
	 */
	public static void remove(String key, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.remove(key);
		edit.commit();
	}
}
