/*
 * Serializable placed order: two ids (id and tid), shop, seller and buyer, status, pay type,
 * payment and totals, creation time, evaluation flag, address id, and its lines as TradeChildBean
 * entries. Every value is a string, so numbers and flags must be parsed or compared as text by
 * whoever reads them; nothing here checks them.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeParentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	/**
	 * Stored separately from id; this class never relates the two.
	 */
	private String tid = "";
	private String shop_id = "";
	private String shop_nick = "";
	private String seller_id = "";
	private String buyer_nick = "";
	private String status = "";
	private String pay_type = "";
	/**
	 * payment and total_fee are separate fields and are never compared here, so they can hold
	 * different values.
	 */
	private String payment = "";
	private String total_fee = "";
	private String total_point = "";
	private String create_time = "";
	private String buyer_is_eval = "";
	/**
	 * Refers to an address only by its id string; the bean does not hold the address itself.
	 */
	private String user_address_id = "";
	/**
	 * Starts as an empty list, so a fresh order's lines can be iterated at once. The setter may
	 * replace it with any list, null included.
	 */
	private ArrayList<TradeChildBean> order_info_list = new ArrayList<TradeChildBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_nick() {
		return shop_nick;
	}

	public void setShop_nick(String shop_nick) {
		this.shop_nick = shop_nick;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getBuyer_nick() {
		return buyer_nick;
	}

	public void setBuyer_nick(String buyer_nick) {
		this.buyer_nick = buyer_nick;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getBuyer_is_eval() {
		return buyer_is_eval;
	}

	public void setBuyer_is_eval(String buyer_is_eval) {
		this.buyer_is_eval = buyer_is_eval;
	}

	public String getUser_address_id() {
		return user_address_id;
	}

	public void setUser_address_id(String user_address_id) {
		this.user_address_id = user_address_id;
	}

	public ArrayList<TradeChildBean> getOrder_info_list() {
		return order_info_list;
	}

	public void setOrder_info_list(ArrayList<TradeChildBean> order_info_list) {
		this.order_info_list = order_info_list;
	}
}
