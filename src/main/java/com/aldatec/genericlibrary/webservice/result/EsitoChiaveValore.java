/*
 * Tree of key/value pairs built from a ksoap2 SoapObject response. Each node takes the name of one
 * property and keeps a primitive's text as its value; a nested object becomes child nodes, built
 * recursively. The as* methods convert that text on demand, and getFiglioById searches one level
 * of children.
 */
package com.aldatec.genericlibrary.webservice.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EsitoChiaveValore {
	
	private String key;
	private String value;
	private List<EsitoChiaveValore> listaFigli;

	/**
	 * Builds the node for property i of info. A nested SoapObject gets one child per property, so
	 * an object holding two primitives yields a node with two leaf children, and the nested node's
	 * own value stays null.
	 */
	public EsitoChiaveValore(int i,SoapObject info){	
		listaFigli = new ArrayList<EsitoChiaveValore>();
		PropertyInfo propertyInfo = new PropertyInfo();
		info.getPropertyInfo(i, propertyInfo);
		setKey(propertyInfo.getName());
		
		if(info.getProperty(i) instanceof SoapPrimitive){
			setValue((SoapPrimitive)info.getProperty(i));
		}
		if(info.getProperty(i) instanceof SoapObject){
			SoapObject propiedad = (SoapObject) info.getProperty(i);
			for(int indice=0;indice<propiedad.getPropertyCount();indice++){
				EsitoChiaveValore nuovoFiglio = new EsitoChiaveValore(indice,propiedad);
				listaFigli.add(nuovoFiglio);
			}
			
		}							
	
	}

	public List<EsitoChiaveValore> getListaFigli() {
		return listaFigli;
	}

	public void setListaFigli(List<EsitoChiaveValore> listaFigli) {
		this.listaFigli = listaFigli;
	}
	/**
	 * The child is built from property indice of figlio, not from figlio itself.
	 */
	public void addFiglio(int indice,SoapObject figlio){
		EsitoChiaveValore nuovoFiglio = new EsitoChiaveValore(indice,figlio);
		listaFigli.add(nuovoFiglio);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	public void setValue(SoapPrimitive object) {
		this.value = object.toString();
	}
	
	public String asString(){
		return value == null ? "" : value;
	}
	/**
	 * Each converter returns null when value is null. Boolean yields true only for the text "true"
	 * in any letter case, while the numeric converters throw NumberFormatException on non-numeric
	 * text.
	 */
	public Boolean asBoolean(){
		return value==null? null : new Boolean(value);
	}
	public Integer asInteger(){
		return value==null? null : new Integer(value);
	}
	public Double asDouble(){
		return value==null? null : new Double(value);
	}
	public Date asDate(){
		return value==null? null : new Date(value);
	}
	/**
	 * Returns the first direct child whose key equals id, or null if there is none; deeper levels
	 * are not searched.
	 */
	public EsitoChiaveValore getFiglioById(String id){
		if(this.listaFigli!=null){
			for(EsitoChiaveValore coppia: listaFigli){
				if(coppia.getKey().equals(id)){
				    return coppia;
				}
			}		
		}
		return null;
	}
	public Float asFloat() {
		return value==null ? null : new Float(value);
	}
	public Long asLong() {
		return value==null ? null : new Long(value);
	}


}
