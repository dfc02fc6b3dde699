/*
 * Holds one product record as text fields copied from a JSONObject, plus a boolean flag that the
 * JSON never sets. The JSON constructor reads each key with getString in a fixed order and stores
 * it through the matching setter. The no-arg constructor leaves everything unset so callers can
 * fill it through setters. Every value, prices and counts included, stays a String, so callers do
 * any parsing. The class is Serializable, so Java serialization writes the string fields and the
 * flag together.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarBeanCheckBean implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing fields keeps the same value and Java serialization still
	 * reads older streams. Any field absent from such a stream gets its default: null for the
	 * strings, false for the flag.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The JSON key that fills each field is the literal string in the constructor, written to
	 * match the field name. Renaming a field here does not change which key is read.
	 */
	private String FItemID;
	
	private String FNumber;
	
	private String FName;
	
	private String FModel;
	
	private String FUnitName;
	
	private String FSupplierID;
	
	private String FQuickNum;
	
	private String Fattrib;
	
	private String FItemType;
	
	private String FBarCode;
	
	private String FShopNumber;
	
	private String FDel;
	
	private String FParentID;
	
	/**
	 * Prices are kept as text, so they must be parsed before any arithmetic. For example,
	 * Double.parseDouble("12.50") gives 12.5, while an empty or non-numeric string makes that
	 * parse throw NumberFormatException.
	 */
	private String FPrice_1;
	
	private String FPrice_2;
	
	private String FPrice_3;
	
	private String FImageUrlBig;
	
	private String FImageUrlLarge;
	
	private String FImageUrlMiddle;
	
	private String FImageUrlSmall;
	
	private String FGroup1;
	
	private String FGroup2;
	
	private String FGroup3;
	
	private String FVipJfRatio;
	
	private String FPp;
	
	private String FWebDisShow;
	
	private String FWebShowInHome;
	
	private String FContent;
	
	private String FSaleQty;
	
	/**
	 * These fields, and FPrice_8884 below, are stored and returned like the rest. The constructor
	 * copies them under these exact key strings, and nothing else in the class reads or changes
	 * them.
	 */
	private String FSelf_20141211203910;
	
	private String FSelf_20141211203948;
	
	private String FPrice_8884;
	
	private String FSelf_2014121310509;
	
	private String FSelf_2014121312199;
	
	private String NumComments;
	
	private String ScoreComments;
	
	private String SalesNum;
	
	/**
	 * Leaves every string field null and the flag false until setters are called.
	 */
	public ShopCarBeanCheckBean(){
		
	}
	
	/**
	 * Copies the keys one by one in the order written. getString throws JSONException at the first
	 * missing key, which ends the copying. For example, if "FBarCode" is absent, the nine fields
	 * read before it hold values and it and every later field stay null. A null jsonObject throws
	 * NullPointerException, which this catch does not handle.
	 */
	public ShopCarBeanCheckBean(JSONObject jsonObject){
		try {
			setFItemID(jsonObject.getString("FItemID"));
			setFNumber(jsonObject.getString("FNumber"));
			setFName(jsonObject.getString("FName"));
			setFModel(jsonObject.getString("FModel"));
			setFUnitName(jsonObject.getString("FUnitName"));
			setFSupplierID(jsonObject.getString("FSupplierID"));
			setFQuickNum(jsonObject.getString("FQuickNum"));
			setFattrib(jsonObject.getString("Fattrib"));
			setFItemType(jsonObject.getString("FItemType"));
			setFBarCode(jsonObject.getString("FBarCode"));
			setFShopNumber(jsonObject.getString("FShopNumber"));
			setFDel(jsonObject.getString("FDel"));
			setFParentID(jsonObject.getString("FParentID"));
			setFPrice_1(jsonObject.getString("FPrice_1"));
			setFPrice_2(jsonObject.getString("FPrice_2"));
			setFPrice_3(jsonObject.getString("FPrice_3"));
			setFImageUrlBig(jsonObject.getString("FImageUrlBig"));
			setFImageUrlLarge(jsonObject.getString("FImageUrlLarge"));
			setFImageUrlMiddle(jsonObject.getString("FImageUrlMiddle"));
			setFImageUrlSmall(jsonObject.getString("FImageUrlSmall"));
			setFGroup1(jsonObject.getString("FGroup1"));
			setFGroup2(jsonObject.getString("FGroup2"));
			setFGroup3(jsonObject.getString("FGroup3"));
			setFVipJfRatio(jsonObject.getString("FVipJfRatio"));
			setFPp(jsonObject.getString("FPp"));
			setFWebDisShow(jsonObject.getString("FWebDisShow"));
			setFWebShowInHome(jsonObject.getString("FWebShowInHome"));
			setFContent(jsonObject.getString("FContent"));
			setFSaleQty(jsonObject.getString("FSaleQty"));
			setFSelf_20141211203910(jsonObject.getString("FSelf_20141211203910"));
			setFSelf_20141211203948(jsonObject.getString("FSelf_20141211203948"));
			setFPrice_8884(jsonObject.getString("FPrice_8884"));
			setFSelf_2014121310509(jsonObject.getString("FSelf_2014121310509"));
			setFSelf_2014121312199(jsonObject.getString("FSelf_2014121312199"));
			setNumComments(jsonObject.getString("NumComments"));
			setScoreComments(jsonObject.getString("ScoreComments"));
			setSalesNum(jsonObject.getString("SalesNum"));
		} catch (JSONException e) {
			// Only the stack trace is printed, and the constructor returns normally. The caller
			// receives a partly filled object with no signal that later fields were skipped.
			e.printStackTrace();
		}
	}

	
	

	public String getFItemID() {
		return FItemID;
	}

	public void setFItemID(String fItemID) {
		FItemID = fItemID;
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

	public String getFModel() {
		return FModel;
	}

	public void setFModel(String fModel) {
		FModel = fModel;
	}

	public String getFUnitName() {
		return FUnitName;
	}

	public void setFUnitName(String fUnitName) {
		FUnitName = fUnitName;
	}

	public String getFSupplierID() {
		return FSupplierID;
	}

	public void setFSupplierID(String fSupplierID) {
		FSupplierID = fSupplierID;
	}

	public String getFQuickNum() {
		return FQuickNum;
	}

	public void setFQuickNum(String fQuickNum) {
		FQuickNum = fQuickNum;
	}

	public String getFattrib() {
		return Fattrib;
	}

	public void setFattrib(String fattrib) {
		Fattrib = fattrib;
	}

	public String getFItemType() {
		return FItemType;
	}

	public void setFItemType(String fItemType) {
		FItemType = fItemType;
	}

	public String getFBarCode() {
		return FBarCode;
	}

	public void setFBarCode(String fBarCode) {
		FBarCode = fBarCode;
	}

	public String getFShopNumber() {
		return FShopNumber;
	}

	public void setFShopNumber(String fShopNumber) {
		FShopNumber = fShopNumber;
	}

	public String getFDel() {
		return FDel;
	}

	public void setFDel(String fDel) {
		FDel = fDel;
	}

	public String getFParentID() {
		return FParentID;
	}

	public void setFParentID(String fParentID) {
		FParentID = fParentID;
	}

	public String getFPrice_1() {
		return FPrice_1;
	}

	public void setFPrice_1(String fPrice_1) {
		FPrice_1 = fPrice_1;
	}

	public String getFPrice_2() {
		return FPrice_2;
	}

	public void setFPrice_2(String fPrice_2) {
		FPrice_2 = fPrice_2;
	}

	public String getFPrice_3() {
		return FPrice_3;
	}

	public void setFPrice_3(String fPrice_3) {
		FPrice_3 = fPrice_3;
	}

	public String getFImageUrlBig() {
		return FImageUrlBig;
	}

	public void setFImageUrlBig(String fImageUrlBig) {
		FImageUrlBig = fImageUrlBig;
	}

	public String getFImageUrlLarge() {
		return FImageUrlLarge;
	}

	public void setFImageUrlLarge(String fImageUrlLarge) {
		FImageUrlLarge = fImageUrlLarge;
	}

	public String getFImageUrlMiddle() {
		return FImageUrlMiddle;
	}

	public void setFImageUrlMiddle(String fImageUrlMiddle) {
		FImageUrlMiddle = fImageUrlMiddle;
	}

	public String getFImageUrlSmall() {
		return FImageUrlSmall;
	}

	public void setFImageUrlSmall(String fImageUrlSmall) {
		FImageUrlSmall = fImageUrlSmall;
	}

	public String getFGroup1() {
		return FGroup1;
	}

	public void setFGroup1(String fGroup1) {
		FGroup1 = fGroup1;
	}

	public String getFGroup2() {
		return FGroup2;
	}

	public void setFGroup2(String fGroup2) {
		FGroup2 = fGroup2;
	}

	public String getFGroup3() {
		return FGroup3;
	}

	public void setFGroup3(String fGroup3) {
		FGroup3 = fGroup3;
	}

	public String getFVipJfRatio() {
		return FVipJfRatio;
	}

	public void setFVipJfRatio(String fVipJfRatio) {
		FVipJfRatio = fVipJfRatio;
	}

	public String getFPp() {
		return FPp;
	}

	public void setFPp(String fPp) {
		FPp = fPp;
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

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		FContent = fContent;
	}

	public String getFSaleQty() {
		return FSaleQty;
	}

	public void setFSaleQty(String fSaleQty) {
		FSaleQty = fSaleQty;
	}

	public String getFSelf_20141211203910() {
		return FSelf_20141211203910;
	}

	public void setFSelf_20141211203910(String fSelf_20141211203910) {
		FSelf_20141211203910 = fSelf_20141211203910;
	}

	public String getFSelf_20141211203948() {
		return FSelf_20141211203948;
	}

	public void setFSelf_20141211203948(String fSelf_20141211203948) {
		FSelf_20141211203948 = fSelf_20141211203948;
	}

	public String getFPrice_8884() {
		return FPrice_8884;
	}

	public void setFPrice_8884(String fPrice_8884) {
		FPrice_8884 = fPrice_8884;
	}

	public String getFSelf_2014121310509() {
		return FSelf_2014121310509;
	}

	public void setFSelf_2014121310509(String fSelf_2014121310509) {
		FSelf_2014121310509 = fSelf_2014121310509;
	}

	public String getFSelf_2014121312199() {
		return FSelf_2014121312199;
	}

	public void setFSelf_2014121312199(String fSelf_2014121312199) {
		FSelf_2014121312199 = fSelf_2014121312199;
	}

	public String getNumComments() {
		return NumComments;
	}

	public void setNumComments(String numComments) {
		NumComments = numComments;
	}

	public String getScoreComments() {
		return ScoreComments;
	}

	public void setScoreComments(String scoreComments) {
		ScoreComments = scoreComments;
	}

	public String getSalesNum() {
		return SalesNum;
	}

	public void setSalesNum(String salesNum) {
		SalesNum = salesNum;
	}
	
	/**
	 * Not read from JSON. Its initializer runs before any constructor body, so it is false for
	 * both constructors until setCheck changes it.
	 */
	private boolean isCheck = false;

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * The only way the flag changes. Because the field is not transient, the value set here is
	 * kept when the object is serialized.
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	
}
