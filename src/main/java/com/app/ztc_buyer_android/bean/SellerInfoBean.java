package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

/**
 * 卖家信息
 */
public class SellerInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	

	/**
	 * Every count starts as "" rather than "0" or null, so an unset value displays as empty text.
	 * Integer.parseInt on an unset value throws NumberFormatException. A setter given null
	 * replaces the default with null. This bean has no JSON constructor and is filled only through
	 * these setters.
	 */
	private String sale_count = "";//用户已销售的商品数目
    private String store_count = "";//商家的店铺数
    private String point = "";//信用点数
    private String wait_buyer_pay_count = "";//待付款数量
    private String wait_seller_send_goods_count = "";//待发货数量
    private String wait_buyer_confirm_goods_count = "";//待确认数量
    private String trade_close_count = "";//交易关闭数量
    
	/**
	 * 名称：用户已销售的商品数目
	 * @return String
	 */
	public String getSale_count() {
		return sale_count;
	}
	
	/**
	 * 用户已销售的商品数目
	 * @param sale_count String
	 */
	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}
	
	/**
	 * 名称：商家的店铺数
	 * @return String
	 */
	public String getStore_count() {
		return store_count;
	}
	
	/**
	 * 商家的店铺数
	 * @param store_count String
	 */
	public void setStore_count(String store_count) {
		this.store_count = store_count;
	}
	
	/**
	 * 名称：信用点数
	 * @return String
	 */
	public String getPoint() {
		return point;
	}
	
	/**
	 * 信用点数
	 * @param point String
	 */
	public void setPoint(String point) {
		this.point = point;
	}
	
	/**
	 * 名称：待付款数量
	 * @return String
	 */
	public String getWait_buyer_pay_count() {
		return wait_buyer_pay_count;
	}
	
	/**
	 * 待付款数量
	 * @param wait_buyer_pay_count String
	 */
	public void setWait_buyer_pay_count(String wait_buyer_pay_count) {
		this.wait_buyer_pay_count = wait_buyer_pay_count;
	}
	
	/**
	 * 名称：待发货数量
	 * @return String
	 */
	public String getWait_seller_send_goods_count() {
		return wait_seller_send_goods_count;
	}
	
	/**
	 * 待发货数量
	 * @param wait_seller_send_goods_count String
	 */
	public void setWait_seller_send_goods_count(String wait_seller_send_goods_count) {
		this.wait_seller_send_goods_count = wait_seller_send_goods_count;
	}
	
	/**
	 * 名称：待确认数量
	 * @return String
	 */
	public String getWait_buyer_confirm_goods_count() {
		return wait_buyer_confirm_goods_count;
	}
	
	/**
	 * 待确认数量
	 * @param wait_buyer_confirm_goods_count String
	 */
	public void setWait_buyer_confirm_goods_count(
			String wait_buyer_confirm_goods_count) {
		this.wait_buyer_confirm_goods_count = wait_buyer_confirm_goods_count;
	}
	
	/**
	 * 名称：交易关闭数量
	 * @return String
	 */
	public String getTrade_close_count() {
		return trade_close_count;
	}
	
	/**
	 * 交易关闭数量
	 * @param trade_close_count String
	 */
	public void setTrade_close_count(String trade_close_count) {
		this.trade_close_count = trade_close_count;
	}
    
    
}
