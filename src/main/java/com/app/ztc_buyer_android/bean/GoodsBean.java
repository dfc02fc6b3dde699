/*
 * Serializable record of one goods item: ids, category, title, stock, points, price, pictures,
 * description, area, shipping fee, shop and an EvalBean under order_info. Most String fields start
 * as "", point starts as "0", and the two picture lists and order_info start as empty objects, so
 * they can be read without null checks. user_favorite_id, buyer_eval_count and sale_count have no
 * initial value and stay null until set. setPoint is the only setter that changes what it is
 * given.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String seller_id = "";
	private String itemcat_id = "";
	private String itemcat_name = "";
	private String title = "";
	private String num = "";
	/**
	 * Starts at "0", not "", and setPoint keeps it from going back to "".
	 */
	private String point = "0";
	private String tip = "";
	private String price = "";
	private String pic_path = "";
	private String desc_info = "";
	private String area_id = "";
	private String area_path = "";
	private String express_fee = "";
	/**
	 * These three start as null, unlike the String fields above.
	 */
	private String user_favorite_id;
	private String buyer_eval_count;
	private String sale_count;
	/**
	 * Both picture lists start empty, so code can loop over them before any data arrives.
	 */
	private ArrayList<GoodsPicBean> major_pic_list = new ArrayList<GoodsPicBean>();
	private ArrayList<GoodsPicBean> desc_pic_list = new ArrayList<GoodsPicBean>();
	private String shop_id = "";
	private String shop_nick = "";
	/**
	 * Starts as an empty EvalBean, so getOrder_info returns an object even when no order data was
	 * set.
	 */
	private EvalBean order_info = new EvalBean();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getItemcat_id() {
		return itemcat_id;
	}

	public void setItemcat_id(String itemcat_id) {
		this.itemcat_id = itemcat_id;
	}

	public String getItemcat_name() {
		return itemcat_name;
	}

	public void setItemcat_name(String itemcat_name) {
		this.itemcat_name = itemcat_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
		// An empty string becomes "0"; any other text, including " ", is stored unchanged, and a
		// null argument throws NullPointerException from equals.
		if (point.equals("")) {
			this.point = "0";
		}else {
			this.point = point;
		}
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getDesc_info() {
		return desc_info;
	}

	public void setDesc_info(String desc_info) {
		this.desc_info = desc_info;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_path() {
		return area_path;
	}

	public void setArea_path(String area_path) {
		this.area_path = area_path;
	}

	public String getExpress_fee() {
		return express_fee;
	}

	public void setExpress_fee(String express_fee) {
		this.express_fee = express_fee;
	}

	public ArrayList<GoodsPicBean> getMajor_pic_list() {
		return major_pic_list;
	}

	public void setMajor_pic_list(ArrayList<GoodsPicBean> major_pic_list) {
		// Stores the caller's list itself, so later changes to that list show through the getter.
		this.major_pic_list = major_pic_list;
	}

	public ArrayList<GoodsPicBean> getDesc_pic_list() {
		return desc_pic_list;
	}

	public void setDesc_pic_list(ArrayList<GoodsPicBean> desc_pic_list) {
		this.desc_pic_list = desc_pic_list;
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

	public String getUser_favorite_id() {
		return user_favorite_id;
	}

	public void setUser_favorite_id(String user_favorite_id) {
		this.user_favorite_id = user_favorite_id;
	}

	public String getBuyer_eval_count() {
		return buyer_eval_count;
	}

	public void setBuyer_eval_count(String buyer_eval_count) {
		this.buyer_eval_count = buyer_eval_count;
	}

	public String getSale_count() {
		return sale_count;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	public EvalBean getOrder_info() {
		return order_info;
	}

	public void setOrder_info(EvalBean order_info) {
		// Stores the reference as given; passing null makes getOrder_info return null.
		this.order_info = order_info;
	}
}
