/*
 * Holds a menu entry's title and selected flag; both constructors start unselected and ignore the
 * Context.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;

public class ActionItem {
	public CharSequence mTitle;
	public boolean isSelect;

	public ActionItem(Context context, CharSequence title) {
		this.mTitle = title;
		this.isSelect = false;
	}

	public ActionItem(CharSequence title) {
		this.mTitle = title;
		this.isSelect = false;
	}
}
