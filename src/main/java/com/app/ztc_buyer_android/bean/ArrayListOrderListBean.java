/*
 * Serializable wrapper for a list of OrderListBean, starting empty so getDatas returns a list
 * rather than null until setDatas replaces it.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayListOrderListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<OrderListBean> datas = new ArrayList<OrderListBean>();

	public ArrayList<OrderListBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<OrderListBean> datas) {
		this.datas = datas;
	}
}
