/*
 * Serializable holder of one evaluation picture's path, kept in EvalBean's picture list.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class EvalPicBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
