/*
 * Holds the texts and optional selection callback for one drop-down entry, along with the matching
 * action bar title and subtitle.
 */
package com.talvotro.model;

import com.aldatec.genericlibrary.service.ICallback;

public class SpinnerVo {
	public String id;
	public String type;
	public String dropDownName;
	public String dropDownTitle;
	public String actionBarName;
	public String actionBarSubtitle;
	public ICallback onSelected;
	public String dropDownNameRightText;
	/**
	 * Both flags default to true; only the second constructor sets isHightlistable, and no
	 * constructor sets isVisible or dropDownNameRightText.
	 */
	public Boolean isVisible = true; 
	public Boolean isHightlistable = true;
	
	
	public ICallback getOnSelected() {
		return onSelected;
	}

	/**
	 * Leaves type and onSelected null; the other two constructors chain here and then set type and
	 * isHightlistable, or onSelected.
	 */
	public SpinnerVo(String id,String dropDownName,String dropDownTitle,String actionBarName,String actionBarSubtitle){
		this.id=id;
		this.dropDownName=dropDownName;
		this.dropDownTitle=dropDownTitle;
		this.actionBarName=actionBarName;
		this.actionBarSubtitle=actionBarSubtitle;
	}
	
	public SpinnerVo(String id,String type,String dropDownName,String dropDownTitle,String actionBarName,String actionBarSubtitle,Boolean isHightlistable){
		this(id,dropDownName, dropDownTitle, actionBarName, actionBarSubtitle);
		this.type=type;
		this.isHightlistable=isHightlistable;
	}
	
	public SpinnerVo(String id,String dropDownName,String dropDownTitle,String actionBarName,String actionBarSubtitle,ICallback onSelected){
		this(id,dropDownName, dropDownTitle, actionBarName, actionBarSubtitle);
		this.onSelected=onSelected;
	}
}
