/*
 * Holds a language id, a display name, a text-to-speech name and an image resource id; the
 * constructor seeds both names from one argument and may add the region to the display name only.
 */
package com.talvotro.service.model;

import com.talvotro.util.Util;

public class Language{

	private String id;
	private String nomeLinguaDisplay;
  	private String nomeLinguaTts;
	
	private int resourceImage;
	
	public Language(String id, String nomeLingua, int resourceImage){
		this.id = id;
		this.nomeLinguaDisplay = nomeLingua;
		this.nomeLinguaTts = nomeLingua; 
		this.resourceImage = resourceImage;

		// Ids without a hyphen keep the plain name; for "en-US" the part after the first hyphen,
		// "US", is appended as " (US)" when Util.isUguali reports it unequal to "en".
		if(id.contains("-")){

			String linguaggio = id.split("-")[0];
			String stato = id.split("-")[1]; //parte dopo il "-". es. en-US US è il "region"
			if(!Util.isUguali(linguaggio, stato)){
				//allora ho una regione diversa dal linguaggio
				nomeLinguaDisplay += " (" + id.split("-")[1] + ")";
			}

		}

	}

	public String getId(){
		return id;
	}
	
	public void setId(String id){
		this.id=id;
	}

	public String getNomeLinguaDisplay() {
		return nomeLinguaDisplay;
	}

	public void setNomeLinguaDisplay(String nomeLingua){
		this.nomeLinguaDisplay=nomeLingua;

	}
  
  	public String getNomeLinguaTts() {
		return nomeLinguaTts;
	}

	public void setNomeLinguaTts(String nomeLinguaTts){
		this.nomeLinguaTts=nomeLinguaTts;

	}
	
	public int getResourceImage(){
		return resourceImage;
	}
	
	public void setResourceImage(int resourceImage){
		this.resourceImage=resourceImage;
	}
	
}
