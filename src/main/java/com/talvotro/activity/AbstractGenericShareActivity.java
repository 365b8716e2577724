package com.talvotro.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Questa activity deve la scelta tra una lista di activity da lanciare
 * 
 * 
 * @param <T>
 */
public abstract class AbstractGenericShareActivity<T> extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This builds an explicit intent to the destination class. putExtras runs after the share
		// type is set, so an incoming EXTRA_SHARE_TYPE replaces the value from getShareType. This
		// activity does not finish itself.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(AbstractGenericShareActivity.this, getActivityDestinationClass());
		intent.putExtra(AbstractGenericActivity.EXTRA_SHARE_TYPE, getShareType());
		intent.putExtras(getIntent());
		intent.setComponent(comp);
		startActivity(intent);
	}
	
	/**
	 * Restituisce la classe dell'activity che permette di scegliere con quale
	 * modalità condividere il titolo di una canzone o una frase
	 */
	protected abstract Class<T> getActivityDestinationClass();
	
	/**
	 * Restituisce il tipo di condivisione
	 */
	protected String getShareType() {
		// The default share type is the empty string.
		return "";
	}
}
