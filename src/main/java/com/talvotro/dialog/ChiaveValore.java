/*
 * Holds one entry for a choose dialog: a key, the text shown, an optional spoken text, section and
 * description, and an optional right-hand image with its click callback. The two static helpers
 * merge lists without adding a second entry for a key already present.
 */
package com.talvotro.dialog;

import com.talvotro.service.ICallbackParameter;
import com.talvotro.util.Util;

import java.util.List;

/*Used to set a CustomChooseDialog*/
public class ChiaveValore {
	public final static String ID_ELEMENTO_MANUALE = "ID_ELEMENTO_MANUALE";
	private String descrizione;
	private String section;
	private String chiave;
	private String valore;
	private String valorePerVoice;
	private Integer imageRightResourceId;
	private ICallbackParameter<ChiaveValore> callbackOnImageRightClick;
	
	public ChiaveValore(){
		
	}
	
	/**
	 * The spoken text defaults to the shown value, so reading rows aloud uses the same words
	 * unless the three-argument constructor supplies others.
	 */
	public ChiaveValore(String _chiave, String _valore){
		this.chiave=_chiave;
		this.valore=_valore;
		this.valorePerVoice=_valore;
	}
	
	/**
	 * The resource id is boxed into an Integer; the dialog shows the right-hand image only when
	 * this field is non-null.
	 */
	public ChiaveValore(String _chiave, String _valore,int imageRightResourceId,ICallbackParameter<ChiaveValore>  callbackOnImageRightClick){
		this.chiave=_chiave;
		this.valore=_valore;
		this.valorePerVoice=_valore;
		this.imageRightResourceId=imageRightResourceId;
		this.callbackOnImageRightClick=callbackOnImageRightClick;
	}
	
	public ChiaveValore(String _chiave, String _valore, String _valorePerVoice){
		this.chiave=_chiave;
		this.valore=_valore;
		this.valorePerVoice=_valorePerVoice;
	}
	
	public Integer getImageRightResourceId() {
		return imageRightResourceId;
	}

	public void setImageRightResourceId(Integer imageRightResourceId) {
		this.imageRightResourceId = imageRightResourceId;
	}

	public ICallbackParameter<ChiaveValore> getCallbackOnImageRightClick() {
		return callbackOnImageRightClick;
	}

	public void setCallbackOnImageRightClick(
			ICallbackParameter<ChiaveValore> callbackOnImageRightClick) {
		this.callbackOnImageRightClick = callbackOnImageRightClick;
	}

	public String getDescrizione() {
		return descrizione;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public String getChiave() {
		return chiave;
	}
	public void setChiave(String chiave) {
		this.chiave = chiave;
	}
	public String getValore() {
		return valore;
	}
	public void setValore(String valore) {
		this.valore = valore;
	}
	public String getValorePerVoice() {
		return valorePerVoice;
	}
	public void setValorePerVoice(String valorePerVoice) {
		this.valorePerVoice = valorePerVoice;
	}

	public String getSection() {
		return section;
	}


	public void setSection(String section) {
		this.section = section;
	}
	/**
	 * Scans the list linearly and appends the entry only if no existing entry has a key that
	 * Util.isUguali counts equal, so the list is changed in place and the first entry for a key
	 * wins.
	 */
	public static void addInListIfNoPresente(ChiaveValore chiaveValore, List<ChiaveValore> lista){
		Boolean trovato=false;
		for(ChiaveValore valore : lista){
			if(Util.isUguali(valore.getChiave(), chiaveValore.getChiave())){
				trovato=true;break;
			}
		}if(trovato==false)lista.add(chiaveValore);
	}
	/**
	 * Copies entries from lista1 into lista2 in order, skipping keys already present, and leaves
	 * lista1 unchanged. Example: lista1 [a, b, a2] with a2 keyed like a, and lista2 [b], gives
	 * lista2 [b, a].
	 */
	public static void mergeNoDuplicate(List<ChiaveValore> lista1,List<ChiaveValore> lista2  ){
		for(ChiaveValore valore : lista1){
			ChiaveValore.addInListIfNoPresente(valore, lista2);
		}
	}
}
