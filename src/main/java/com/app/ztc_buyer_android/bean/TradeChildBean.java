/*
 * Serializable line of a placed order: line and item ids, title, price, quantity as num, points
 * and picture path, all strings. TradeParentBean holds a list of these.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class TradeChildBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String item_id = "";
	private String title = "";
	private String price = "";
	/**
	 * Quantity is text, so a reader must parse it before doing any arithmetic.
	 */
	private String num = "";
	private String point = "";
	private String item_pic_path = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getItem_pic_path() {
		return item_pic_path;
	}

	public void setItem_pic_path(String item_pic_path) {
		this.item_pic_path = item_pic_path;
	}
}
