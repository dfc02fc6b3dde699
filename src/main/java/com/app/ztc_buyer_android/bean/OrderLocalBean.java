/*
 * Serializable order draft for one shop: pay type, shop and seller ids, and total fee and points
 * as strings, with the cart lines as ShopCarBean entries in dates. Every field starts non-null, so
 * a new bean can be filled field by field before use.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderLocalBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pay_type = "";
	private String shop_nick = "";
	private String shop_id = "";
	private String seller_id = "";
	private String total_fee = "";
	private String total_point = "";
	/**
	 * Cart lines of this shop's order. The getter returns this live list, so adding to what it
	 * returns changes the bean.
	 */
	private ArrayList<ShopCarBean> dates = new ArrayList<ShopCarBean>();

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getShop_nick() {
		return shop_nick;
	}

	public void setShop_nick(String shop_nick) {
		this.shop_nick = shop_nick;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getTotal_point() {
		return total_point;
	}

	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}

	public ArrayList<ShopCarBean> getDates() {
		return dates;
	}

	public void setDates(ArrayList<ShopCarBean> dates) {
		this.dates = dates;
	}
}
