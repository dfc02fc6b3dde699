/*
 * Holds one order line as strings, read from a JSONObject with thirteen keys or set through
 * setters. The keys are read one by one in a single try block, so an unreadable key stops reading
 * there and leaves that field and the ones after it null. The fixed serialVersionUID keeps
 * serialized instances readable after compatible edits to the class.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListBean implements Serializable {

	/**
	 * 订单数据类
	 * FInterID 订单号
	 * FDate 订单时间
	 * FOrderNo 支付宝订单号
	 * FSumAmount 订单金额
	 * FDeleted 1
	 * FHxStatus
	 * FQty 订单产品数量
	 * FPrice 订单产品价格
	 * FItemID 产品ID
	 * FName 产品名称
	 * Fattrib 商品描述
	 * FImageUrlSmall 产品小图
	 * IsCommentary 是否已评价
	 */


	private static final long serialVersionUID = -4986093227495909914L;
	private String FInterID;
	private String FDate;
	private String FOrderNo;
	private String FSumAmount;
	private String FDeleted;
	private String FHxStatus;
	private String FQty;
	private String FPrice;
	private String FItemID;
	private String FName;
	private String Fattrib;
	private String FImageUrlSmall;
	private String IsCommentary;

    public OrderListBean() {
    	
    }
    /**
     * Example: if the object lacks FHxStatus, the first five fields are set and the exception is
     * printed. FHxStatus through IsCommentary then remain null. IsCommentary is read last, so it
     * is the first field lost to any earlier gap.
     */
    public OrderListBean(JSONObject json) {
    	try {
			setFInterID(json.getString("FInterID"));
			setFDate(json.getString("FDate"));
			setFOrderNo(json.getString("FOrderNo"));
			setFSumAmount(json.getString("FSumAmount"));
			setFDeleted(json.getString("FDeleted"));
			setFHxStatus(json.getString("FHxStatus"));
			setFQty(json.getString("FQty"));
			setFPrice(json.getString("FPrice"));
			setFItemID(json.getString("FItemID"));
			setFName(json.getString("FName"));
			setFattrib(json.getString("Fattrib"));
			setFImageUrlSmall(json.getString("FImageUrlSmall"));
			setIsCommentary(json.getString("IsCommentary"));
		} catch (JSONException e) {
			// Printing and swallowing the exception means a partly filled bean comes back to the
			// caller with no signal beyond null fields.
			e.printStackTrace();
		}
    }
	public String getFInterID() {
		return FInterID;
	}
	/**
	 * These setters assign by field name, which differs from the parameter only in letter case.
	 * Keeping the parameter's lowercase first letter is what makes the assignment reach the field
	 * rather than the parameter.
	 */
	public void setFInterID(String fInterID) {
		FInterID = fInterID;
	}
	public String getFDate() {
		return FDate;
	}
	public void setFDate(String fDate) {
		FDate = fDate;
	}
	public String getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(String fOrderNo) {
		FOrderNo = fOrderNo;
	}
	public String getFSumAmount() {
		return FSumAmount;
	}
	public void setFSumAmount(String fSumAmount) {
		FSumAmount = fSumAmount;
	}
	public String getFDeleted() {
		return FDeleted;
	}
	public void setFDeleted(String fDeleted) {
		FDeleted = fDeleted;
	}
	public String getFHxStatus() {
		return FHxStatus;
	}
	public void setFHxStatus(String fHxStatus) {
		FHxStatus = fHxStatus;
	}
	public String getFQty() {
		return FQty;
	}
	public void setFQty(String fQty) {
		FQty = fQty;
	}
	public String getFPrice() {
		return FPrice;
	}
	public void setFPrice(String fPrice) {
		FPrice = fPrice;
	}
	public String getFItemID() {
		return FItemID;
	}
	public void setFItemID(String fItemID) {
		FItemID = fItemID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFattrib() {
		return Fattrib;
	}
	public void setFattrib(String fattrib) {
		Fattrib = fattrib;
	}
	public String getFImageUrlSmall() {
		return FImageUrlSmall;
	}
	public void setFImageUrlSmall(String fImageUrlSmall) {
		FImageUrlSmall = fImageUrlSmall;
	}
	public String getIsCommentary() {
		return IsCommentary;
	}
	public void setIsCommentary(String isCommentary) {
		IsCommentary = isCommentary;
	}
}
