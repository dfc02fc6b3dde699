/*
 * Holds a buyer's counters as a serializable record: favourite items and shops, two point values,
 * and order counts for awaiting payment, awaiting shipment, awaiting confirmation, awaiting
 * evaluation and closed trades. Every field is a String that starts empty, so getters return ""
 * rather than null until a setter stores something else. Values stay as text and are never parsed
 * or checked here.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class BuyerInfoBean implements Serializable{
	/**
	 * Fixed at 1 so that serialized copies keep being accepted as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Counts are kept as text; "" means no value has been stored yet.
	 */
	private String favorite_item_count = "";
	private String favorite_shop_count = "";
	private String all_point = "";
	private String point = "";
	/**
	 * Setters store their argument as given, so passing null brings back null from the matching
	 * getter.
	 */
	private String wait_buyer_pay_count = "";
	private String wait_seller_send_goods_count = "";
	private String wait_buyer_confirm_goods_count = "";
	private String wait_buyer_eval_count = "";
	private String trade_close_count = "";

	public String getFavorite_item_count() {
		return favorite_item_count;
	}

	public void setFavorite_item_count(String favorite_item_count) {
		this.favorite_item_count = favorite_item_count;
	}

	public String getFavorite_shop_count() {
		return favorite_shop_count;
	}

	public void setFavorite_shop_count(String favorite_shop_count) {
		this.favorite_shop_count = favorite_shop_count;
	}

	public String getAll_point() {
		return all_point;
	}

	public void setAll_point(String all_point) {
		this.all_point = all_point;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getWait_buyer_pay_count() {
		return wait_buyer_pay_count;
	}

	public void setWait_buyer_pay_count(String wait_buyer_pay_count) {
		this.wait_buyer_pay_count = wait_buyer_pay_count;
	}

	public String getWait_seller_send_goods_count() {
		return wait_seller_send_goods_count;
	}

	public void setWait_seller_send_goods_count(String wait_seller_send_goods_count) {
		this.wait_seller_send_goods_count = wait_seller_send_goods_count;
	}

	public String getWait_buyer_confirm_goods_count() {
		return wait_buyer_confirm_goods_count;
	}

	public void setWait_buyer_confirm_goods_count(String wait_buyer_confirm_goods_count) {
		this.wait_buyer_confirm_goods_count = wait_buyer_confirm_goods_count;
	}

	public String getWait_buyer_eval_count() {
		return wait_buyer_eval_count;
	}

	public void setWait_buyer_eval_count(String wait_buyer_eval_count) {
		this.wait_buyer_eval_count = wait_buyer_eval_count;
	}

	public String getTrade_close_count() {
		return trade_close_count;
	}

	public void setTrade_close_count(String trade_close_count) {
		this.trade_close_count = trade_close_count;
	}
}
