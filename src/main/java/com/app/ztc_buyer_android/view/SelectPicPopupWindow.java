/*
 * Gives BottomButtonsPopupWindow the photo layout, the ids of its two buttons and the caller's
 * listener; the class adds no behaviour of its own.
 */
package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.view.View;

import com.app.ztc_buyer_android.R;

/**
 * Bottom popup to take a photo or pick one from the gallery.
 */
public class SelectPicPopupWindow extends BottomButtonsPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.popup_select_pic, itemsOnClick, R.id.btn_take_photo, R.id.btn_pick_photo);
	}
}
