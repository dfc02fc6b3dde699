/*
 * Holds one picture path, ggPic, which starts non-null.
 */
package com.app.ztc_buyer_android.model;

public class ZHLY_GG {
	private String ggPic = "";

	public String getGgPic() {
		return ggPic;
	}

	public void setGgPic(String ggPic) {
		this.ggPic = ggPic;
	}
}
