/*
 * Holds one category entry read from a JSONObject, plus a Bitmap that callers attach later. The
 * JSON constructor copies each text field with getString in a fixed order through the setters. The
 * image is stored only through setBitmap, and getBitmap returns it. When serialized, only the
 * strings travel, so a deserialized copy needs its image set again.
 */
package com.app.ztc_buyer_android.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeListSmallPicsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every text field keeps the raw value of the JSON key of the same spelling, as the
	 * constructor reads it. Numeric-looking ones such as FLevel stay strings.
	 */
	private String FItemID;
	
	private String FItemClassId;
	
	private String FNumber;
	
	private String FName;
	
	private String FParentID;
	
	private String FLevel;
	
	private String FFullName;
	
	private String FGzFormulaName;
	
	private String FWebDisShow;
	
	private String FWebShowInHome;
	
	private String FImageUrlSmall;
	
	/**
	 * Never filled from JSON. Bitmap does not implement Serializable, so this field is transient
	 * and is null after the bean is deserialized.
	 */
	private transient Bitmap bitmap;
	
	public TypeListSmallPicsBean(){
		
	}
	
	/**
	 * Reads eleven keys in order, ending with FImageUrlSmall. A missing key makes getString throw
	 * JSONException, which stops the copying. For example, if "FLevel" is absent, the five fields
	 * before it are set and the rest stay null. The bitmap is untouched either way.
	 */
	public TypeListSmallPicsBean(JSONObject jsonObject){
		try {
			setFItemID(jsonObject.getString("FItemID"));
			setFItemClassId(jsonObject.getString("FItemClassId"));
			setFNumber(jsonObject.getString("FNumber"));
			setFName(jsonObject.getString("FName"));
			setFParentID(jsonObject.getString("FParentID"));
			setFLevel(jsonObject.getString("FLevel"));
			setFFullName(jsonObject.getString("FFullName"));
			setFGzFormulaName(jsonObject.getString("FGzFormulaName"));
			setFWebDisShow(jsonObject.getString("FWebDisShow"));
			setFWebShowInHome(jsonObject.getString("FWebShowInHome"));
			setFImageUrlSmall(jsonObject.getString("FImageUrlSmall"));
		} catch (JSONException e) {
			// The constructor still returns normally after this, leaving the caller a partly
			// filled bean.
			e.printStackTrace();
		}
	}

	public String getFItemID() {
		return FItemID;
	}

	public void setFItemID(String fItemID) {
		FItemID = fItemID;
	}

	public String getFItemClassId() {
		return FItemClassId;
	}

	public void setFItemClassId(String fItemClassId) {
		FItemClassId = fItemClassId;
	}

	public String getFNumber() {
		return FNumber;
	}

	public void setFNumber(String fNumber) {
		FNumber = fNumber;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFParentID() {
		return FParentID;
	}

	public void setFParentID(String fParentID) {
		FParentID = fParentID;
	}

	public String getFLevel() {
		return FLevel;
	}

	public void setFLevel(String fLevel) {
		FLevel = fLevel;
	}

	public String getFFullName() {
		return FFullName;
	}

	public void setFFullName(String fFullName) {
		FFullName = fFullName;
	}

	public String getFGzFormulaName() {
		return FGzFormulaName;
	}

	public void setFGzFormulaName(String fGzFormulaName) {
		FGzFormulaName = fGzFormulaName;
	}

	public String getFWebDisShow() {
		return FWebDisShow;
	}

	public void setFWebDisShow(String fWebDisShow) {
		FWebDisShow = fWebDisShow;
	}

	public String getFWebShowInHome() {
		return FWebShowInHome;
	}

	public void setFWebShowInHome(String fWebShowInHome) {
		FWebShowInHome = fWebShowInHome;
	}

	public String getFImageUrlSmall() {
		return FImageUrlSmall;
	}

	public void setFImageUrlSmall(String fImageUrlSmall) {
		FImageUrlSmall = fImageUrlSmall;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Stores the given reference as is, without copying. Setting null clears the image.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
}
