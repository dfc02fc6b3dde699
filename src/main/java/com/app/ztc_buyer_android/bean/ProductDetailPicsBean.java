/*
 * Holds one product image entry, with its order position and four image URL sizes, as strings read
 * from a JSONObject or set through setters. FOrder is text, so sorting entries by it as strings
 * would put "10" before "2". Numeric order needs parsing by the caller.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailPicsBean implements Serializable {

	/**
	 * 产品详细图像数据类
	 *  FInterID 内码
	 *  FItemID 产品ID
	 *  FOrder 图片顺序
	 *  FUrlSmall 图片小图
	 *  FUrlMiddle 图片中图
	 *  FUrlLarge 图片大图
	 *  FUrlBig 图片原图
	 *  FDeleted 是否已删除
	 */


	private static final long serialVersionUID = 1L;
	private String FInterID;
	private String FItemID;
	private String FOrder;
	private String FUrlSmall;
	private String FUrlMiddle;
	private String FUrlLarge;
	private String FUrlBig;
	private String FDeleted;

	public ProductDetailPicsBean() {
	}

	/**
	 * Reads eight keys in declaration order inside one try block. If FUrlLarge is absent, FInterID
	 * through FUrlMiddle are set, while FUrlLarge, FUrlBig and FDeleted keep their default null
	 * because nothing runs after the throw.
	 */
	public ProductDetailPicsBean(JSONObject json) {
		try {
			setFInterID(json.getString("FInterID"));
			setFItemID(json.getString("FItemID"));
			setFOrder(json.getString("FOrder"));
			setFUrlSmall(json.getString("FUrlSmall"));
			setFUrlMiddle(json.getString("FUrlMiddle"));
			setFUrlLarge(json.getString("FUrlLarge"));
			setFUrlBig(json.getString("FUrlBig"));
			setFDeleted(json.getString("FDeleted"));
		} catch (JSONException e) {
			// The exception is swallowed after printing, so the caller receives the partial
			// object.
			e.printStackTrace();
		}
	}

	public String getFInterID() {
		return FInterID;
	}

	public void setFInterID(String fInterID) {
		FInterID = fInterID;
	}

	public String getFItemID() {
		return FItemID;
	}

	public void setFItemID(String fItemID) {
		FItemID = fItemID;
	}

	public String getFOrder() {
		return FOrder;
	}

	public void setFOrder(String fOrder) {
		FOrder = fOrder;
	}

	public String getFUrlSmall() {
		return FUrlSmall;
	}

	public void setFUrlSmall(String fUrlSmall) {
		FUrlSmall = fUrlSmall;
	}

	public String getFUrlMiddle() {
		return FUrlMiddle;
	}

	public void setFUrlMiddle(String fUrlMiddle) {
		FUrlMiddle = fUrlMiddle;
	}

	public String getFUrlLarge() {
		return FUrlLarge;
	}

	public void setFUrlLarge(String fUrlLarge) {
		FUrlLarge = fUrlLarge;
	}

	public String getFUrlBig() {
		return FUrlBig;
	}

	public void setFUrlBig(String fUrlBig) {
		FUrlBig = fUrlBig;
	}

	public String getFDeleted() {
		return FDeleted;
	}

	public void setFDeleted(String fDeleted) {
		FDeleted = fDeleted;
	}

}
