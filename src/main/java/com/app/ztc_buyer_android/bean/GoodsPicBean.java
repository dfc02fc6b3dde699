/*
 * Serializable holder of one goods picture: its path and a sort value, both strings. Nothing here
 * orders by sort; it is only stored.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class GoodsPicBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path = "";
	private String sort = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
