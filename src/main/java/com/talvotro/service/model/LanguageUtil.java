package com.talvotro.service.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.talvotro.service.LanguageService;
import com.talvotro.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LanguageUtil {
	
	/**
	 * Only the Italian locale rewrites the text; every other locale gets the input back unchanged.
	 */
	public static String getNumberFromVocal(String stringaDaConvertire, Context context){
		
		//filtra il testo da voce in formato numerico
		if(LanguageService.isLocaleItalian(context)){
			try{
				
				//forse si tratta di "un'ora" ossia 1 ora, oppure "una"
				stringaDaConvertire = stringaDaConvertire.replace("un'", "1");
				// Order matters: "un" is a prefix of "un'" and "una", so replacing it first would
				// leave "1'ora" or "1a".
				stringaDaConvertire = stringaDaConvertire.replace("una", "1");
				stringaDaConvertire = stringaDaConvertire.replace("un", "1");

				//TODO:
				//NB mancano altri casi come: 
				//"otto" => 8 , "tredici" => 13, "dodici" => 12, "undici" => 11, "dieci"=>10, "nove" => 9, "sette"=>7, "zero" => 0 
				//"mezzanotte" => 0, oppure 24, "mezzogiorno" => 12 , "13:30pm" => 1:30pm ,  "cinque e mezzo"=>5:30, "due e quindici"=>2:15 ecc
				//un quarto => 15 (ma cosa è il quarto 0:15 ? 1:15 ?)
			}catch(Exception e){
			
				//errore: niente
			}
			
		}		
		
		return stringaDaConvertire;
	}
	
	/**
	 * Italian output is padded and joined with " e ", e.g. "3","7" gives "03 e 07", and "00"/"12"
	 * become words; other locales give "ore minuti" unpadded.
	 */
	public static String getHourMinuteForTts(String ore,String minuti, Context context){
		String stringaDaConsegnareAlTTSLanguageService= "";
		
		if(LanguageService.isLocaleItalian(context)){
			
			//ore e minuti devono sempre essere in due cifre. es. 3:7 diventa 03:07
			ore = Util.getDueCifre(ore);
			minuti = Util.getDueCifre(minuti);
			
			if(Util.isUguali(ore, "00")){
				ore = "mezzanotte"; // es 00:55 --> mezzanotte e 55 minuti
			}
			if(Util.isUguali(ore, "12")){
				ore = "mezzogiorno"; // es 12:30 --> mezzogiorno e 30 minuti
			}
			
			stringaDaConsegnareAlTTSLanguageService = ore + " e " + minuti ;
			
		}else{
			stringaDaConsegnareAlTTSLanguageService = ore + " " + minuti ;
		}
	
		return stringaDaConsegnareAlTTSLanguageService;
	}
	

	
	/**
	 * Turns spoken time text into a Date carrying the time, plus one day for "domani"/"tomorrow".
	 * It throws NumberFormatException or ParseException when the text does not reduce to numbers.
	 */
	public static Date getHoursMinutesByVocalString(String stringaDaConvertire, Context context) throws Exception{
		
		//filtra il testo da voce, quindi "quindici e mezza" => 15:30
		stringaDaConvertire = stringaDaConvertire.trim();
		
		Date data ;
		
		if(LanguageService.isLocaleItalian(context)){
			Boolean sera = false ;
			Boolean domani = false; 
			
			// The leading space rejects "notte" as a word but lets "mezzanotte" through.
			if(stringaDaConvertire.contains(" notte")){
				throw new Exception("token non accettato : notte");
			}
			
			
			if(stringaDaConvertire.contains("domani")){
				domani = true;
				stringaDaConvertire = stringaDaConvertire.replace("domani", "").trim();
			}

			
			if(stringaDaConvertire.contains("pomeriggio")){
				sera = true;
				stringaDaConvertire = stringaDaConvertire.replace("pomeriggio", "");
			}
			if(stringaDaConvertire.contains("sera")){
				sera = true;
				stringaDaConvertire = stringaDaConvertire.replace("sera", "");
			}
			
			//se è detto solo "una" => 1
			if(Util.isUguali(stringaDaConvertire,"una")) {
				stringaDaConvertire = "1";
			}
			
			//caso: una e mezza => 1:30
			stringaDaConvertire=stringaDaConvertire.replace("una ", "1 ");
			// These patterns require the " e " prefix, so "mezzanotte" is not hit by " e mezza".
			stringaDaConvertire = stringaDaConvertire.replace(" e mezza", " e 30");
			stringaDaConvertire = stringaDaConvertire.replace(" e mezzo", " e 30"); // "10:30"
			stringaDaConvertire = stringaDaConvertire.replace(" un quarto", " 15"); // "10:15"
			stringaDaConvertire = stringaDaConvertire.replace(" due quarto", " 30");
			stringaDaConvertire = stringaDaConvertire.replace(" trequarti", " 45"); // 13:45  caso: trequarti
			stringaDaConvertire = stringaDaConvertire.replace(" tre quarti", " 45");
			
			stringaDaConvertire = stringaDaConvertire.replace(" in punto", " e 00");
			stringaDaConvertire = stringaDaConvertire.replace(" esatte", " e 00");

			//Cerco correzione su mezzogiorno/mezzanotte
			stringaDaConvertire = stringaDaConvertire.replace("mezzanotte", "0");
			stringaDaConvertire = stringaDaConvertire.replace("mezzogiorno", "12");
			
			
			//"MENO"
			if(stringaDaConvertire.contains(" meno ")){
																
				Integer ora = Integer.parseInt(stringaDaConvertire.split(" ")[0]);
				String resto = stringaDaConvertire.substring(stringaDaConvertire.indexOf(" meno ") + " meno ".length());
				Integer minuti = Integer.parseInt(resto);
				minuti = 60 - 	minuti;//es. 15 meno un quarto => 14 e 45
				ora = ora - 1; 
				
				if(ora < 0){
					ora = 23; 
				}
				stringaDaConvertire =  ora + " e " + minuti ;					
			}
			//se c'è solo un numero alora mettiamo che sono "esatte" (e 00) 
			if( stringaDaConvertire.split(" ").length == 1){
				stringaDaConvertire =  stringaDaConvertire + " e 00" ;
			}
			if( stringaDaConvertire.split(" ").length == 2){
				//converti "due 10" in "due e 10"
				stringaDaConvertire =  stringaDaConvertire.split(" ")[0] + " e " + stringaDaConvertire.split(" ")[1] ;
			}
			
			//secondo la grammatica, da numero che indica l'ora esempio "15" se voglio indicare i minuti devo usare la particella "e"
			//quindi "15 e 45"
			stringaDaConvertire = stringaDaConvertire.replace(" e ", ":"); //Converto es 15 e 45 in 15:45
			// Leftover words are dropped here, e.g. "5 di sera" became "5 di ", then "5:di", then
			// "5:", which gives hour 5 and minutes 0.
			stringaDaConvertire=stringaDaConvertire.replaceAll("[^0-9:]",""); //solo caratteri numerici 
			
			int ore =  Integer.parseInt(stringaDaConvertire.split(":")[0]);
			int minuti = 0;
			
			// Minutes default to 0 when nothing follows the colon.
			if(stringaDaConvertire.split(":").length>1){
				minuti = Integer.parseInt(stringaDaConvertire.split(":")[1]);
			}
				
			// Only hours below 12 are shifted, so "17 di sera" stays 17.
			if(sera == true && ore < 12){
				//es. ore 5 di sera, con l'orologio dobbiamo mettere 17
				ore = ore + 12;
			}
								
			stringaDaConvertire  = ore + ":" + minuti;
			
			//devo convertire la stringa 
			data = DateFormat.getTimeFormat(context).parse(stringaDaConvertire);
						
			int numeroGiorniPiu = 0;
			
			if(domani==true){
				numeroGiorniPiu = numeroGiorniPiu + 1 ;
			}
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(data);
				calendar.add(Calendar.DAY_OF_YEAR, numeroGiorniPiu);
				data = calendar.getTime();
						
		}else if(LanguageService.isLocaleEnglish(context)){
			
			Boolean domani = false; 
			//IL TAG AMPM valorizzato con "am" oppure con "pm" mi consente di 
			//zoomare sulla fascia oraria del giorno 				
			//PM 	In English: in the afternoon, evening or night
			//am 	In English: in the morning
			//noon 	In English: 12 o'clock midday
			String amPm = "";
			
			// The leading space avoids matching "am"/"pm" inside other words. The word is taken
			// out of the text; midnight and noon below override this.
			if(stringaDaConvertire.contains(" am")){
				amPm = "am";
				stringaDaConvertire = stringaDaConvertire.replace(" am", "");
			}else if(stringaDaConvertire.contains(" pm")){
				amPm = "pm";
				stringaDaConvertire = stringaDaConvertire.replace(" pm", "");
			}
			

			
			if(stringaDaConvertire.contains("midnight")){
				amPm = "am";
			}
			if(stringaDaConvertire.contains("midday") || stringaDaConvertire.contains("noon")){
				amPm = "pm";
			}
			

			
			if(stringaDaConvertire.contains("tomorrow at ")){					
				stringaDaConvertire = stringaDaConvertire.replace("tomorrow at ", ""); //tolgo il riferimento al giorno
				domani = true;
			}	
			if(stringaDaConvertire.contains(" of tomorrow")){					
				stringaDaConvertire = stringaDaConvertire.replace(" of tomorrow", ""); //tolgo il riferimento al giorno
				domani = true;
			}
			
			stringaDaConvertire = stringaDaConvertire.replace("half", "30");
			stringaDaConvertire = stringaDaConvertire.replace("one quarter", "15");
			stringaDaConvertire = stringaDaConvertire.replace("two quarters", "30");
			stringaDaConvertire = stringaDaConvertire.replace("two quarter", "30");
			stringaDaConvertire = stringaDaConvertire.replace("three quarters", "45");
			stringaDaConvertire = stringaDaConvertire.replace("three quarter", "45");
			stringaDaConvertire = stringaDaConvertire.replace("quarter", "15"); //caso: quarter to eleven
			
			//caso: o'clock
			stringaDaConvertire = stringaDaConvertire.replace(" o'clock", " and 00");
			stringaDaConvertire = stringaDaConvertire.replace(" o clock", " and 00");
			stringaDaConvertire = stringaDaConvertire.replace(" o' clock", " and 00");
			
			stringaDaConvertire = stringaDaConvertire.replace("midnight", "12");
			stringaDaConvertire = stringaDaConvertire.replace("midday", "12");
			stringaDaConvertire = stringaDaConvertire.replace("noon", "12");

			
			
			//"meno": es. fifteen to eleven
			Boolean to = false;
			// Minutes come before " to " and the hour after it, both as digits, e.g. "15 to 11"
			// gives "10 and 45".
			if(stringaDaConvertire.contains(" to ")){
								
				Integer minuti = Integer.parseInt(stringaDaConvertire.split(" ")[0]);
				String resto = stringaDaConvertire.substring(stringaDaConvertire.indexOf(" to ") + " to ".length());
				Integer ora = Integer.parseInt(resto);

				minuti = 60 - 	minuti;
				ora = ora - 1; //es. fifteen to eleven => 10 and 45
				
				to = true;
				stringaDaConvertire =  ora + " and " + minuti ;					
			}

			//caso : "57 past 3"
			if(stringaDaConvertire.contains(" past ")){

				// "57 past 3" gives "3 and 57".
				Integer minuti = Integer.parseInt(stringaDaConvertire.split(" past ")[0]);
				Integer ore = Integer.parseInt(stringaDaConvertire.split(" past ")[1]);
				
				stringaDaConvertire =  ore + " and " + minuti ;
			}
			
			//se c'è solo un numero alora mettiamo che sono "esatte" (e 00)
				
			if( stringaDaConvertire.split(" ").length == 1){
				stringaDaConvertire =  stringaDaConvertire + " and 00" ;
			}
			if( stringaDaConvertire.split(" ").length == 2){
				//converti "two 10" in "two and 10"
				stringaDaConvertire =  stringaDaConvertire.split(" ")[0] + " and " + stringaDaConvertire.split(" ")[1] ;
			}
			
			//secondo la grammatica, da numero che indica l'ora esempio "15" se voglio indicare i minuti devo usare la particella "and"
			//quindi "15 and 45"
			stringaDaConvertire = stringaDaConvertire.replace(" and ", ":"); //Converto es 15 and 45 in 15:45
			
			
			// Unlike the Italian branch, nothing strips non-digits here, so any leftover word
			// makes parseInt throw.
			int ore =  Integer.parseInt(stringaDaConvertire.split(":")[0]);
			int minuti = Integer.parseInt(stringaDaConvertire.split(":")[1]);
			
			//correzione zona: alle ore 11 con un " to " si cambia fascia am/pm
			if(ore == 11 && to == true){
				if(amPm.equals("am")){
					amPm = "pm";
				}else{
					amPm = "am";
				}
			}

			// 24-hour input is folded to 12-hour, e.g. 14:15 gives 2:15 pm; 12 itself stays 12.
			if(ore > 12){
				//dopo le 12 mettiamo pm
				//esempio: 14:15=> 2:15 pm
				ore = ore - 12;
				amPm = "pm";
			}

			if(amPm.trim().equals("")){
				//di default am
				amPm = "am";
			}

			// The "h:m am/pm" string is parsed as a 12-hour time, whatever the device's clock.
			stringaDaConvertire  = ore + ":" + minuti + " " + amPm;
			
			//convertiamo stringa in tipo DATE
			data =  new SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(stringaDaConvertire);
			
			
			if(domani==true){
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(data);
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				data = calendar.getTime();
			}
			
		}else{
			//LE ore sn scritte cosi "20 45" => 20:45
			
			Calendar calendar = Calendar.getInstance();
			// Starting from epoch millis 0, only hour and minute are set from input shaped like
			// "20 45"; the date part comes from the epoch instant.
			calendar.setTimeInMillis(0);
			calendar.set(Calendar.HOUR_OF_DAY , Integer.parseInt(stringaDaConvertire.split(" ")[0]));
			calendar.set(Calendar.MINUTE , Integer.parseInt(stringaDaConvertire.split(" ")[1]));
			data = calendar.getTime();
						
		}
		
		return data;
		
	}
	
	
}
