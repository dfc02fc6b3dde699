/*
 * Holds one product record as plain strings, filled either field by field through the setters or
 * in one pass from a JSONObject whose keys match the field names exactly. The JSON constructor
 * reads each key in a fixed order inside a single try block. The first key that getString cannot
 * read ends the pass, so that field and every later one stay null while earlier ones keep their
 * values. No value is parsed or checked: prices, counts, flags and URLs stay as the text the JSON
 * gave. Being Serializable, an instance can go through Java object serialization with its string
 * state.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, so any numeric or flag comparison has to be done by the caller on text
 * or after parsing. Fields have no initializer, so each starts as null until a setter or the JSON
 * constructor assigns it.
 */
public class ListBean implements Serializable {

	/**
	 * 产品数据类
	 * FItemID 商品ID
	 * FNumber 商品编码
	 * FName 商品名称
	 * FModel 商品规格
	 * FUnitName 商品单位
	 * FSupplierID 供应商
	 * FQuickNum 快速选择码
	 * Fattrib 商品属性
	 * FItemType 商品类别
	 * FBarCode 商品条码
	 * FShopNumber 商品货号
	 * FDel 1,为删除商品
	 * FParentID 上级化ID
	 * FPrice_1 价格1
	 * FPrice_2 价格2
	 * FPrice_3 价格3
	 * FImageUrlBig 图片原图
	 * FImageUrlLarge 图片大图
	 * FImageUrlMiddle 图片中图
	 * FImageUrlSmall 图片小图
	 * FGroup1 分组1
	 * FGroup2 分组2
	 * FGroup3 分组3
	 * FVipJfRatio 积分系数
	 * FPp 数据扩展
	 * FWebDisShow 是否网站显示
	 * FWebShowInHome 是否首页显示
	 * FContent 商品描述
	 * FSaleQty 免费配送数量
	 * FSelf_20141211203910 数量明细
	 * FSelf_20141211203948 质量明细
	 * FPrice_8884 市场价格
	 * FSelf_2014121310509 使用方法
	 * FSelf_2014121312199 功能说明
	 * NumComments 总评论数
	 * ScoreComments 评论分数
	 * SalesNum 销售数量
	 */


	private String FItemID;
	/**
	 * The constructor looks up keys through string literals, not through these field names, so
	 * renaming a field changes nothing on the JSON side. Changing a literal changes which key is
	 * read.
	 */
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
	 * The keys with numeric suffixes are read with exactly these spellings. A single differing
	 * character in the constructor literal makes getString throw at that key and stops the pass
	 * there.
	 */
	private String FSelf_20141211203910;
	private String FSelf_20141211203948;
	private String FPrice_8884;
	private String FSelf_2014121310509;
	private String FSelf_2014121312199;
	/**
	 * These last three keys are read at the very end of the constructor, so any earlier unreadable
	 * key leaves them null even when the JSON object contains them.
	 */
	private String NumComments;
    private String ScoreComments;
    private String SalesNum;


	/**
	 * Leaves every field null, for building a record through setters instead of from JSON.
	 */
	public ListBean() {

	}
    /**
     * Copies each key through its setter in declaration order. Example: for an object that has
     * every key up to FPrice_3 but lacks FImageUrlBig, FItemID through FPrice_3 are set and
     * getString throws at FImageUrlBig. The stack trace is printed, and FImageUrlBig through
     * SalesNum stay null. A null json argument throws NullPointerException on the first call,
     * which this catch does not handle.
     */
    public ListBean(JSONObject json) {
    	try {
    		setFItemID(json.getString("FItemID"));
    		setFNumber(json.getString("FNumber"));
			setFName(json.getString("FName"));
			setFModel(json.getString("FModel"));
			setFUnitName(json.getString("FUnitName"));
			setFSupplierID(json.getString("FSupplierID"));
			setFQuickNum(json.getString("FQuickNum"));
			setFattrib(json.getString("Fattrib"));
			setFItemType(json.getString("FItemType"));
			setFBarCode(json.getString("FBarCode"));
			setFShopNumber(json.getString("FShopNumber"));
			setFDel(json.getString("FDel"));
			setFParentID(json.getString("FParentID"));
			setFPrice_1(json.getString("FPrice_1"));
			setFPrice_2(json.getString("FPrice_2"));
			setFPrice_3(json.getString("FPrice_3"));
			setFImageUrlBig(json.getString("FImageUrlBig"));
			setFImageUrlLarge(json.getString("FImageUrlLarge"));
			setFImageUrlMiddle(json.getString("FImageUrlMiddle"));
			setFImageUrlSmall(json.getString("FImageUrlSmall"));
			setFGroup1(json.getString("FGroup1"));
			setFGroup2(json.getString("FGroup2"));
			setFGroup3(json.getString("FGroup3"));
			setFVipJfRatio(json.getString("FVipJfRatio"));
			setFPp(json.getString("FPp"));
			setFWebDisShow(json.getString("FWebDisShow"));
			setFWebShowInHome(json.getString("FWebShowInHome"));
			setFContent(json.getString("FContent"));
			setFSaleQty(json.getString("FSaleQty"));
			setFSelf_20141211203910(json.getString("FSelf_20141211203910"));
			setFSelf_20141211203948(json.getString("FSelf_20141211203948"));
			setFPrice_8884(json.getString("FPrice_8884"));
			setFSelf_2014121310509(json.getString("FSelf_2014121310509"));
			setFSelf_2014121312199(json.getString("FSelf_2014121312199"));
			setNumComments(json.getString("NumComments"));
			setScoreComments(json.getString("ScoreComments"));
			setSalesNum(json.getString("SalesNum"));
		} catch (JSONException e) {
			// The JSONException is printed and swallowed, so the constructor returns normally. A
			// caller can tell a full record from a partial one only by checking fields for null.
			e.printStackTrace();
		}
    }
	/**
	 * Each getter returns the stored reference as is, which is null for a field that was never
	 * set.
	 */
	public String getFItemID() {
		return FItemID;
	}

	public void setFItemID(String FItemID) {
		this.FItemID = FItemID;
	}

	public String getFNumber() {
		return FNumber;
	}

	public void setFNumber(String FNumber) {
		this.FNumber = FNumber;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String FName) {
		this.FName = FName;
	}

	public String getFModel() {
		return FModel;
	}

	public void setFModel(String FModel) {
		this.FModel = FModel;
	}

	public String getFUnitName() {
		return FUnitName;
	}

	public void setFUnitName(String FUnitName) {
		this.FUnitName = FUnitName;
	}

	public String getFSupplierID() {
		return FSupplierID;
	}

	public void setFSupplierID(String FSupplierID) {
		this.FSupplierID = FSupplierID;
	}

	public String getFQuickNum() {
		return FQuickNum;
	}

	public void setFQuickNum(String FQuickNum) {
		this.FQuickNum = FQuickNum;
	}

	public String getFattrib() {
		return Fattrib;
	}

	public void setFattrib(String Fattrib) {
		this.Fattrib = Fattrib;
	}

	public String getFItemType() {
		return FItemType;
	}

	public void setFItemType(String FItemType) {
		this.FItemType = FItemType;
	}

	public String getFBarCode() {
		return FBarCode;
	}

	public void setFBarCode(String FBarCode) {
		this.FBarCode = FBarCode;
	}

	public String getFShopNumber() {
		return FShopNumber;
	}

	public void setFShopNumber(String FShopNumber) {
		this.FShopNumber = FShopNumber;
	}

	public String getFDel() {
		return FDel;
	}

	public void setFDel(String FDel) {
		this.FDel = FDel;
	}

	public String getFParentID() {
		return FParentID;
	}

	public void setFParentID(String FParentID) {
		this.FParentID = FParentID;
	}

	public String getFPrice_1() {
		return FPrice_1;
	}

	public void setFPrice_1(String FPrice_1) {
		this.FPrice_1 = FPrice_1;
	}

	public String getFPrice_2() {
		return FPrice_2;
	}

	public void setFPrice_2(String FPrice_2) {
		this.FPrice_2 = FPrice_2;
	}

	public String getFPrice_3() {
		return FPrice_3;
	}

	public void setFPrice_3(String FPrice_3) {
		this.FPrice_3 = FPrice_3;
	}

	public String getFImageUrlBig() {
		return FImageUrlBig;
	}

	public void setFImageUrlBig(String FImageUrlBig) {
		this.FImageUrlBig = FImageUrlBig;
	}

	public String getFImageUrlLarge() {
		return FImageUrlLarge;
	}

	public void setFImageUrlLarge(String FImageUrlLarge) {
		this.FImageUrlLarge = FImageUrlLarge;
	}

	public String getFImageUrlMiddle() {
		return FImageUrlMiddle;
	}

	public void setFImageUrlMiddle(String FImageUrlMiddle) {
		this.FImageUrlMiddle = FImageUrlMiddle;
	}

	public String getFImageUrlSmall() {
		return FImageUrlSmall;
	}

	public void setFImageUrlSmall(String FImageUrlSmall) {
		this.FImageUrlSmall = FImageUrlSmall;
	}

	public String getFGroup1() {
		return FGroup1;
	}

	public void setFGroup1(String FGroup1) {
		this.FGroup1 = FGroup1;
	}

	public String getFGroup2() {
		return FGroup2;
	}

	public void setFGroup2(String FGroup2) {
		this.FGroup2 = FGroup2;
	}

	public String getFGroup3() {
		return FGroup3;
	}

	public void setFGroup3(String FGroup3) {
		this.FGroup3 = FGroup3;
	}

	public String getFVipJfRatio() {
		return FVipJfRatio;
	}

	public void setFVipJfRatio(String FVipJfRatio) {
		this.FVipJfRatio = FVipJfRatio;
	}

	public String getFPp() {
		return FPp;
	}

	public void setFPp(String FPp) {
		this.FPp = FPp;
	}

	public String getFWebDisShow() {
		return FWebDisShow;
	}

	public void setFWebDisShow(String FWebDisShow) {
		this.FWebDisShow = FWebDisShow;
	}

	public String getFWebShowInHome() {
		return FWebShowInHome;
	}

	public void setFWebShowInHome(String FWebShowInHome) {
		this.FWebShowInHome = FWebShowInHome;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String FContent) {
		this.FContent = FContent;
	}

	public String getFSaleQty() {
		return FSaleQty;
	}

	public void setFSaleQty(String FSaleQty) {
		this.FSaleQty = FSaleQty;
	}

	public String getFSelf_20141211203910() {
		return FSelf_20141211203910;
	}

	public void setFSelf_20141211203910(String FSelf_20141211203910) {
		this.FSelf_20141211203910 = FSelf_20141211203910;
	}

	public String getFSelf_20141211203948() {
		return FSelf_20141211203948;
	}

	public void setFSelf_20141211203948(String FSelf_20141211203948) {
		this.FSelf_20141211203948 = FSelf_20141211203948;
	}

	public String getFPrice_8884() {
		return FPrice_8884;
	}

	public void setFPrice_8884(String FPrice_8884) {
		this.FPrice_8884 = FPrice_8884;
	}

	public String getFSelf_2014121310509() {
		return FSelf_2014121310509;
	}

	public void setFSelf_2014121310509(String FSelf_2014121310509) {
		this.FSelf_2014121310509 = FSelf_2014121310509;
	}

	public String getFSelf_2014121312199() {
		return FSelf_2014121312199;
	}

	public void setFSelf_2014121312199(String FSelf_2014121312199) {
		this.FSelf_2014121312199 = FSelf_2014121312199;
	}

	public String getNumComments() {
		return NumComments;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, which Java treats
	 * as a different name, so this assignment reaches the field. Renaming the parameter to
	 * NumComments would make the line assign the parameter to itself.
	 */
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

	/**
	 * Uses the same case-only naming as setNumComments. SalesNum is the last key the JSON
	 * constructor reads, so it is lost to any earlier gap.
	 */
	public void setSalesNum(String salesNum) {
		SalesNum = salesNum;
	}
}
