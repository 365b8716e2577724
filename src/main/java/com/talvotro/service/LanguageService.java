/*
 * Turns language codes into Language entries with a display name and flag icon, asks the installed
 * speech recognizers which languages they support, and offers those lists in a choice dialog.
 * Device languages arrive asynchronously: getListDeviceLanguages sends an ordered broadcast and
 * gives a callback a map keyed by hyphenated id such as "en-US". getListApplicationLanguages wraps
 * that callback to keep only ids matching the manifest's language list, and the two dialog methods
 * wrap those again. It also maps spoken number words and the question-mark token to digits and
 * "?", and builds spoken times.
 */
package com.talvotro.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.talvotro.R;
import com.talvotro.dialog.ChiaveValore;
import com.talvotro.dialog.CustomChooseDialog;
import com.talvotro.service.model.Language;
import com.talvotro.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageService {

	
	/**
	 * Any exception while reading the app language or building the Locale yields English instead.
	 */
	public static Locale getDefault(Context ctx){
		Locale loc = null;
		try{ 
			loc = new Locale(ContestoService.getInstance().getLanguage(ctx)); 
		}catch(Exception ex){
			loc=Locale.ENGLISH;
		}
		return loc;
	}	
	
	/**
	 * Every exact occurrence of the localized token_question_mark string is replaced by "?".
	 */
	public static String replaceSpecialTokenFromTestoDettato(String testo, Context ctx){
		return testo.replace(getTokenQuestionMark(ctx),"?");
	}
	
	/**
	 * Appends two variants of each token to the same list: the token lower-cased with the words
	 * for 0 to 10 replaced by digits, and that result with spaces between digits removed.
	 * Originals stay and duplicates are not filtered, so n tokens end as 3n entries.
	 */
	public static void addNumbersFromStringToListaToken(List<String> listaToken, Context ctx){
		// Variants are collected here and added after the loop, because adding to listaToken while
		// iterating it would make a standard list's iterator throw
		// ConcurrentModificationException.
		List<String> listaNuovi=new ArrayList<String>();
		for(String t : listaToken){
			String nuovo=t.toLowerCase();
			nuovo = nuovo.replace(ctx.getString(R.string.number_0), "0");
			nuovo = nuovo.replace(ctx.getString(R.string.number_1), "1");
			nuovo = nuovo.replace(ctx.getString(R.string.number_2), "2");
			nuovo = nuovo.replace(ctx.getString(R.string.number_3), "3");
			nuovo = nuovo.replace(ctx.getString(R.string.number_4), "4");
			nuovo = nuovo.replace(ctx.getString(R.string.number_5), "5");
			nuovo = nuovo.replace(ctx.getString(R.string.number_6), "6");
			nuovo = nuovo.replace(ctx.getString(R.string.number_7), "7");
			nuovo = nuovo.replace(ctx.getString(R.string.number_8), "8");
			nuovo = nuovo.replace(ctx.getString(R.string.number_9), "9");
			nuovo = nuovo.replace(ctx.getString(R.string.number_10), "10");			
			listaNuovi.add(nuovo);
			
			// drops spaces that follow a digit when another digit comes next
			int posizioneCarattere=-1;
			String numero="";
			// posizioneCarattere is the index in numero of the last digit while only spaces have
			// followed it, else -1; a new digit cuts numero back to just after it. Example: "1 2
			// 3" grows as "1", "1 ", "12", "12 ", "123".
			for(char c : nuovo.toCharArray()){
				try{
					Integer.parseInt(String.valueOf(c));
					if(posizioneCarattere!=-1)
						numero=numero.substring(0,posizioneCarattere+1);
					numero+=c;
					posizioneCarattere=numero.length()-1;
				}catch(Exception ex){
					numero+=c;
					// A space keeps the index so a later digit can drop it; any other character
					// ends the run, so "2 x 3" stays unchanged.
					if(!(c==' '))
						posizioneCarattere=-1;
				}
			}
			listaNuovi.add(numero);
		}
		listaToken.addAll(listaNuovi);
	}
	
	/**
	 * Accepts any int in digits, or the localized words for 0 to 20 compared through
	 * Util.isUguali; anything else throws a plain Exception that callers must catch. Example: "7"
	 * parses directly, the number_12 text returns 12.
	 */
	public static int getNumberByString(String numero, Context ctx) throws Exception{
		int num;
		try{
			num=Integer.parseInt(numero);
		}catch(Exception ex){		
			if(Util.isUguali(ctx.getString(R.string.number_0), numero)) num=0;
			else if(Util.isUguali(ctx.getString(R.string.number_1), numero)) num=1;
			else if(Util.isUguali(ctx.getString(R.string.number_2), numero)) num=2;
			else if(Util.isUguali(ctx.getString(R.string.number_3), numero)) num=3;
			else if(Util.isUguali(ctx.getString(R.string.number_4), numero)) num=4;
			else if(Util.isUguali(ctx.getString(R.string.number_5), numero)) num=5;
			else if(Util.isUguali(ctx.getString(R.string.number_6), numero)) num=6;
			else if(Util.isUguali(ctx.getString(R.string.number_7), numero)) num=7;
			else if(Util.isUguali(ctx.getString(R.string.number_8), numero)) num=8;
			else if(Util.isUguali(ctx.getString(R.string.number_9), numero)) num=9;
			else if(Util.isUguali(ctx.getString(R.string.number_10), numero)) num=10;
			else if(Util.isUguali(ctx.getString(R.string.number_11), numero)) num=11;
			else if(Util.isUguali(ctx.getString(R.string.number_12), numero)) num=12;
			else if(Util.isUguali(ctx.getString(R.string.number_13), numero)) num=13;
			else if(Util.isUguali(ctx.getString(R.string.number_14), numero)) num=14;
			else if(Util.isUguali(ctx.getString(R.string.number_15), numero)) num=15;
			else if(Util.isUguali(ctx.getString(R.string.number_16), numero)) num=16;
			else if(Util.isUguali(ctx.getString(R.string.number_17), numero)) num=17;
			else if(Util.isUguali(ctx.getString(R.string.number_18), numero)) num=18;
			else if(Util.isUguali(ctx.getString(R.string.number_19), numero)) num=19;
			else if(Util.isUguali(ctx.getString(R.string.number_20), numero)) num=20;
			else throw new Exception("Not supported number");
		}
		return num;
	}
	
	/**
	 * Returns a flag drawable for a "language-country" code, or 0 when none fits; only '-'
	 * separates parts, so getLanguage converts '_' first. The language part is tried against
	 * Locale constants, then prefixes: "es-MX" gets the Spain icon. Failing both, the country is
	 * looked up as a language code: "pt-BR" tries "pt", then "br", and returns 0.
	 */
	private static int getImageLanguage(String languageCode) {
		int idImage=0;
		String language=languageCode;
		String country="";
		if(languageCode.contains("-")){
			country=languageCode.split("-")[1];
			language=languageCode.split("-")[0];
		}
		
		if(isLanguageEqual(language, Locale.UK)) idImage=R.drawable.ico_language_eng;
		else if(isLanguageEqual(language, Locale.US)) idImage=R.drawable.ico_language_usa;
		else if(isLanguageEqual(language, Locale.CANADA)) idImage=R.drawable.ico_language_canada;
		else if(isLanguageEqual(language, Locale.CANADA_FRENCH)) idImage=R.drawable.ico_language_canada;
		else if(isLanguageEqual(language, Locale.CHINA)) idImage=R.drawable.ico_language_china;
		else if(isLanguageEqual(language, Locale.CHINESE)) idImage=R.drawable.ico_language_china;
		else if(isLanguageEqual(language, Locale.ENGLISH)) idImage=R.drawable.ico_language_eng;
		else if(isLanguageEqual(language, Locale.FRANCE)) idImage=R.drawable.ico_language_france;
		else if(isLanguageEqual(language, Locale.FRENCH)) idImage=R.drawable.ico_language_france;
		else if(isLanguageEqual(language, Locale.GERMAN)) idImage=R.drawable.ico_language_germany;
		else if(isLanguageEqual(language, Locale.GERMANY)) idImage=R.drawable.ico_language_germany;
		else if(isLanguageEqual(language, Locale.ITALIAN)) idImage=R.drawable.ico_language_italian;
		else if(isLanguageEqual(language, Locale.ITALY)) idImage=R.drawable.ico_language_italian;
		else if(isLanguageEqual(language, Locale.JAPAN)) idImage=R.drawable.ico_language_japan;
		else if(isLanguageEqual(language, Locale.JAPANESE)) idImage=R.drawable.ico_language_japan;
		else if(isLanguageEqual(language, Locale.KOREA)) idImage=R.drawable.ico_language_korea;
		else if(isLanguageEqual(language, Locale.KOREAN)) idImage=R.drawable.ico_language_korea;
		else if(isLanguageEqual(language, Locale.SIMPLIFIED_CHINESE)) idImage=R.drawable.ico_language_china;
		else if(isLanguageEqual(language, Locale.TAIWAN)) idImage=R.drawable.ico_language_taiwan;
		else if(isLanguageEqual(language, Locale.TRADITIONAL_CHINESE)) idImage=R.drawable.ico_language_china;
		else if(language.toLowerCase().startsWith("en")) idImage=R.drawable.ico_language_eng;
		else if(language.toLowerCase().startsWith("de")) idImage=R.drawable.ico_language_germany;
		else if(language.toLowerCase().startsWith("es")) idImage=R.drawable.ico_language_espana;
		else if(language.toLowerCase().startsWith("fr")) idImage=R.drawable.ico_language_france;
		else if(language.toLowerCase().startsWith("it")) idImage=R.drawable.ico_language_italian;
		else if(!Util.isUguali(country, "")) idImage=getImageLanguage(country);
		
		return idImage;
	}
	
	/**
	 * The id is the code with '_' turned into '-', so "en_US" becomes "en-US". The name covers
	 * only the language part, rendered in the app language, so "en-US" and "en-GB" share one
	 * label.
	 */
	public static Language getLanguage(String languageCode, Context ctx){
		String languageCode2=languageCode;
		languageCode2 = languageCode2.replace("_", "-");
		String lingua = languageCode2;
		String stato ="";
		
		if(languageCode2.contains("-")){
			lingua = languageCode2.split("-")[0];
			stato = languageCode2.split("-")[1];
		}
		
		Locale loc = new Locale(lingua,stato);
		String linguaIlDisplay = loc.getDisplayLanguage(getDefault(ctx));
		
		Language l=new Language(languageCode2, linguaIlDisplay, getImageLanguage(languageCode2));
		return l;
	}
	
	/**
	 * A locale without a country matches on language alone, otherwise both parts must match:
	 * "en_US" equals Locale.ENGLISH and Locale.US but not Locale.UK. The code is lower-cased only
	 * when it has no separator.
	 */
	public static Boolean isLanguageEqual(String languageCode, Locale loc){
		String languageCode2 = languageCode;
		languageCode2 = languageCode2.replace("-", "_");
		
		String lingua=languageCode2.toLowerCase();
		String stato="";
		
		if(languageCode2.contains("_")){
			lingua=languageCode2.split("_")[0];
			stato=languageCode2.split("_")[1];
		}
			
		Boolean le=false;
		if(Util.isUguali(loc.getCountry(),""))
			le=(Util.isUguali(loc.getLanguage(),lingua));
		else
			le=(Util.isUguali(loc.getLanguage(),lingua) &&
					Util.isUguali(loc.getCountry(),stato)
					);
		return le;
	}
	
	/**
	 * Compares with the device's Locale.getDefault(), not the app language from getDefault(ctx).
	 */
	public static Boolean isLanguageDefault(String languageCode){
		return isLanguageEqual(languageCode, Locale.getDefault());
	}
	
	
	public static String getTokenQuestionMark(Context ctx){
		return ctx.getString(R.string.token_question_mark);
	}
	
	/**
	 * Compares display names of the app language and Italian, both rendered in the device locale.
	 */
	public static boolean isLocaleItalian(Context ctx){
		return Util.isUguali(getDefault(ctx).getDisplayLanguage(), Locale.ITALIAN.getDisplayLanguage())
				|| Util.isUguali(getDefault(ctx).getDisplayLanguage(), Locale.ITALY.getDisplayLanguage());
	}
	
	public static boolean isLocaleEnglish(Context ctx){
		return Util.isUguali(getDefault(ctx).getDisplayLanguage(), Locale.ENGLISH.getDisplayLanguage());
	}
	
	/**
	 * The substring calls treat getDueCifre results as two-character strings. Given "09" and "05",
	 * Italian gives "9 e 5" and just "9" for "00" minutes; other languages keep the minutes as
	 * they are, giving "9 05", or "9  o clock" for zero minutes.
	 */
	public static String getOrarioPerVoice(String ore, String minuti, Context ctx){
		String ora=Util.getDueCifre(ore);
		String minute=Util.getDueCifre(minuti);
		
		if(ora.startsWith("0"))
			ora=ora.substring(1,2);
		
		if(isLocaleItalian(ctx)){
			if(!minute.equals("00")){
				if(minute.startsWith("0"))
					minute=minute.substring(1,2);
				ora+=" e "+minute;
			}
		}else{
			if(minute.equals("0")||minute.equals("00"))
				minute=" o clock";
			ora+=" "+minute;
		}
		
		return ora;
	}
	
	/**
	 * Keeps non-empty manifest codes whose base language is supported, then passes callback only
	 * device ids whose lower-cased form starts with a kept code, so "en" keeps "en-US" and
	 * "en-GB". The result arrives later through the broadcast, not before this method returns.
	 */
	public static void getListApplicationLanguages(final ICallbackParameter<Map<String, Language>> callback, final Context ctx){		
		final List<String> appSupportedLanguages=new ArrayList<String>();
		
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		    Bundle aBundle =ai.metaData;
		    String appSupportedLanguagesStr = aBundle.getString("com.speaker.controlspeaker.external_app_languages", null);
		    
		    for(final String itemLang : appSupportedLanguagesStr.split(",")){
		    	if(!Util.isUguali(itemLang, ""))
		    		if(isLanguageSupportedByControlSpeaker(itemLang))
		    			appSupportedLanguages.add(itemLang);
		    }
		    
		} catch (Exception e) {
			// A failure such as missing meta-data, which leaves the bundle or string null, adds
			// "en"; codes added before the failure stay.
			appSupportedLanguages.add(Locale.ENGLISH.getLanguage());
		}
		
        Collections.sort(appSupportedLanguages, new Comparator<String>() {
            @Override
            public int compare(final String a, final String b) {
            	return a.compareToIgnoreCase(b);
            }
        });
		
		ICallbackParameter<Map<String, Language>> c=new ICallbackParameter<Map<String, Language>>(){
			@Override
			public void execute(Map<String, Language> listDeviceLanguages) {
				Map<String, Language> mapLinguaggiTrovati=new HashMap<String, Language>();
				
				for(final String itemDeviceLanguage : listDeviceLanguages.keySet()){
					for(final String idApp : appSupportedLanguages){
						if(itemDeviceLanguage.toLowerCase().startsWith(idApp))						
							mapLinguaggiTrovati.put(itemDeviceLanguage,listDeviceLanguages.get(itemDeviceLanguage));
					}
				}
				callback.execute(mapLinguaggiTrovati);
			}
		};
		getListDeviceLanguages(c, ctx);
	}
	
	/**
	 * Reduces the code to its trimmed, lower-cased base language, so "PT_br" and " de-AT" count as
	 * supported while "ru" does not.
	 */
	private static boolean isLanguageSupportedByControlSpeaker(String languageCode) {
		languageCode = languageCode.toLowerCase().trim();
		
		if(languageCode.contains("_"))
			languageCode = languageCode.split("_")[0];
		
		if(languageCode.contains("-"))
			languageCode = languageCode.split("-")[0];
		
		if(Util.isUguali(languageCode,"it")) return true;
		if(Util.isUguali(languageCode,"en")) return true;
		if(Util.isUguali(languageCode,"es")) return true;	
		if(Util.isUguali(languageCode,"pt")) return true;
		if(Util.isUguali(languageCode,"de")) return true;
		if(Util.isUguali(languageCode,"fr")) return true;
		
		return false;
	}


	/**
	 * The receiver is the ordered broadcast's final result receiver, so onReceive runs after the
	 * recognition services have filled the result extras, and then calls callback once. Without a
	 * SUPPORTED_LANGUAGES list the callback still runs, with an empty map.
	 */
	public static void getListDeviceLanguages(final ICallbackParameter<Map<String, Language>> callback, Context ctx){
		BroadcastReceiver receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultExtras(true) creates an empty Bundle when none was set, so b is never
				// null.
				Bundle b=getResultExtras(true);

				if (b.containsKey("android.speech.extra.LANGUAGE_PREFERENCE")) 
					b.getString("android.speech.extra.LANGUAGE_PREFERENCE");

				List<String> arr = null;
				if (b.containsKey("android.speech.extra.SUPPORTED_LANGUAGES")) 
					arr = b.getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES");


				Map<String, Language> mapLinguaggiTrovati=new HashMap<String, Language>();
				
				if (arr != null) {
					Collections.sort(arr, new Comparator<String>() {
			            @Override
			            public int compare(final String a, final String b) {
			            	return a.compareToIgnoreCase(b);
			            }
			        });

					// Each code becomes language, '_' and upper-cased second part, dropping any
					// further parts: "en-us" gives "en_US", "zh-Hant-TW" gives "zh_HANT";
					// getLanguage turns it back into "en-US" for the key.
					for (String item : arr) {
						item = item.replace("-", "_");

						if(item.contains("_")){
							item = item.split("_")[0] + "_" + item.split("_")[1].toUpperCase();
						}

						addLanguage(item, mapLinguaggiTrovati, context);
					}
				}
				callback.execute(mapLinguaggiTrovati);
			}
		};

		ctx.sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null, receiver, null, Activity.RESULT_OK, null, null);
	}

	/**
	 * The first Language stored for an id wins; later codes mapping to the same id are ignored.
	 */
	static void addLanguage(String item, Map<String, Language> mapLinguaggiTrovati, Context ctx) {
		Language l=getLanguage(item, ctx);
		if(l!=null){
			if(!mapLinguaggiTrovati.containsKey(l.getId())){
				mapLinguaggiTrovati.put(l.getId(),l);
			}
		}
	}
	
	/**
	 * Once the device list arrives, entries pair each id with its display name, sorted by name
	 * ignoring case, and choosing one passes its id, such as "it-IT", to callback. A non-null
	 * defaultLanguage goes to setIdDefaultElement, whose keys are those hyphenated ids.
	 */
	public static void showDialogChooseLanguageListDeviceLanguages(final String defaultLanguage, final Boolean cancelable, final ICallbackParameter<String> callback, final Activity act){
		ICallbackParameter<Map<String, Language>> c=new ICallbackParameter<Map<String, Language>>(){
			@Override
			public void execute(Map<String, Language> listeLingue) {
				List<ChiaveValore> lista = new ArrayList<ChiaveValore>();
				
				for(final String item : listeLingue.keySet())
					lista.add(new ChiaveValore(listeLingue.get(item).getId(),listeLingue.get(item).getNomeLinguaDisplay()));
				
		        Collections.sort(lista, new Comparator<ChiaveValore>() {
		            @Override
		            public int compare(final ChiaveValore a, final ChiaveValore b) {
		            	return a.getValore().compareToIgnoreCase(b.getValore());
		            }
		        });
		        
				CustomChooseDialog d=new CustomChooseDialog(act, lista, act.getString(R.string.dialog_choose_language))				{
					@Override
					public Boolean onSelected(String chiave, String valore) {
						callback.execute(chiave);
						return true;
					}
				};
				
				if(defaultLanguage!=null)
					d.setIdDefaultElement(defaultLanguage);
				d.setCancelable(cancelable);
				d.show();
			}
		};
		getListDeviceLanguages(c, act);
	}
	
	/**
	 * Same dialog, fed by getListApplicationLanguages, so only device languages matching the
	 * manifest list appear.
	 */
	public static void showDialogChooseLanguageListApplicationLanguages(final String defaultLanguage, final Boolean cancelable, final ICallbackParameter<String> callback, final Activity act){
		ICallbackParameter<Map<String, Language>> c=new ICallbackParameter<Map<String, Language>>(){
			@Override
			public void execute(Map<String, Language> listeLingue) {
				List<ChiaveValore> lista = new ArrayList<ChiaveValore>();
				
				for(final String item : listeLingue.keySet())
					lista.add(new ChiaveValore(listeLingue.get(item).getId(),listeLingue.get(item).getNomeLinguaDisplay()));
				
		        Collections.sort(lista, new Comparator<ChiaveValore>() {
		            @Override
		            public int compare(final ChiaveValore a, final ChiaveValore b) {
		            	return a.getValore().compareToIgnoreCase(b.getValore());
		            }
		        });
		        
				CustomChooseDialog d=new CustomChooseDialog(act, lista, act.getString(R.string.dialog_choose_language))				{
					@Override
					public Boolean onSelected(String chiave, String valore) {
						callback.execute(chiave);
						return true;
					}
				};
				
				if(defaultLanguage!=null)
					d.setIdDefaultElement(defaultLanguage);
				d.setCancelable(cancelable);
				d.show();
			}
		};
		getListApplicationLanguages(c, act);
	}

	/**
	 * An empty code is returned as is; otherwise "en-us" becomes "en_US", parts past the second
	 * are dropped and the language part keeps its case.
	 */
	public static String getStandardLanguageFormat(String languageCode) {
		if(!Util.isUguali(languageCode, "")){
			languageCode = languageCode.replace("-", "_");
			
			if(languageCode.contains("_")){
				languageCode = languageCode.split("_")[0] + "_" + languageCode.split("_")[1].toUpperCase();
			}
		}
			

		return languageCode;
	}
}
