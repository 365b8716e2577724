/*
 * Keeps a list of items as one JSON string in shared preferences, and subclasses supply the key
 * and the JSON conversion. Each change reads the whole list, edits it in memory and writes all of
 * it back; items are matched by id through Util.isUguali.
 */
package com.talvotro.service;

import android.app.Activity;
import android.content.Context;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.service.model.IVoJson;
import com.talvotro.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @param <Vo> servizio per gestione lista di Vo in formato json 
 */
public abstract class AbstractListJsonService<Vo extends IVoJson> {
	
	protected abstract List<Vo> fromJson(String json);
	
	protected abstract String getJson(List<Vo> lista);
	
	protected abstract String getSharedPreferencesKey();
	
	public List<Vo> getLista(Context context){
		List<Vo> lista;
		// A missing key, a null result from fromJson or any exception while reading all give a new
		// empty list, so callers never receive null.
		try {
			lista=fromJson(SharedPreferencesServices.getString(getSharedPreferencesKey(), null, context));
			if(lista==null){
				lista=new ArrayList<Vo>();
			}
		} catch (Exception e) {
			lista=new ArrayList<Vo>();
		}
		return lista;
	}
	
	public void setLista(List<Vo> lista, Context context){
		SharedPreferencesServices.setString(getSharedPreferencesKey(), getJson(lista), context);
	}

	public void add(final Vo vo, Context context){
		List<Vo> lista = getLista(context);
		lista.add(vo);
		setLista(lista, context);
	}
	
	public void update(final Vo vo, Context context) {
		List<Vo> lista = getLista(context);
		int indice=0;
		// Only the first item with a matching id is replaced; with no match the list is written
		// back unchanged.
		for(Vo voPresente:lista){
			if(Util.isUguali(vo.getId(),voPresente.getId())){
				lista.set(indice, vo);
				break;
			}
			indice++;
		}
		setLista(lista,context);
	}

	public Vo getById(final String id, Context context){
		List<Vo> lista = getLista(context);
		for(Vo vo:lista){
			if(Util.isUguali(vo.getId(), id)){
				return vo;
			}
		}
		return null;
	}
	
	public void deleteById(String id, Activity activity){
		List<Vo> lista = getLista(activity);
		// Only the first match is removed, and the break right after remove stops the loop before
		// it steps over the changed list.
		for(Vo vo:lista){
			if(Util.isUguali(id, vo.getId())){
				lista.remove(vo);
				break;
			}
		}
		setLista(lista, activity);
	}
}
