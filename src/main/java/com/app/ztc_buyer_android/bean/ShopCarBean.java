/*
 * Serializable cart line: item id, title, picture, price, points, count, and shop and seller ids,
 * all strings. The GoodsBean constructor copies a goods entry into a new line for one piece.
 * GridviewListViewAdapter shows these lines, and OrderLocalBean groups them by shop.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class ShopCarBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The GoodsBean constructor does not set this field, so a line built from goods keeps its
	 * initial id until setId is called.
	 */
	private String id = "";
	private String item_id = "";
	private String item_title = "";
	private String item_pic_path = "";
	private String price = "";
	private String item_point = "";
	private String count = "";
	private String shop_id = "";
	private String shop_nick = "";
	private String seller_id = "";

	/**
	 * For building a line field by field; every field keeps its initial value until set.
	 */
	public ShopCarBean() {
	}

	public ShopCarBean(GoodsBean goods) {
		item_id = goods.getId();
		item_title = goods.getTitle();
		item_pic_path = goods.getPic_path();
		price = goods.getPrice();
		item_point = goods.getPoint();
		// A line made from goods always starts at one piece, with the count stored as text like
		// the price.
		count = "1";
		shop_id = goods.getShop_id();
		shop_nick = goods.getShop_nick();
		seller_id = goods.getSeller_id();
	}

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

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public String getItem_pic_path() {
		return item_pic_path;
	}

	public void setItem_pic_path(String item_pic_path) {
		this.item_pic_path = item_pic_path;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getItem_point() {
		return item_point;
	}

	public void setItem_point(String item_point) {
		this.item_point = item_point;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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
}
