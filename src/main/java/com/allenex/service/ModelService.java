/*
 * Holds one static text getter that always returns an empty string.
 */
package com.allenex.service;

public class ModelService {

	public static String getAggiornaApkDescrizione(){
		return "";
	}
}
