package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.view.View;

import com.app.ztc_buyer_android.R;

/**
 * Bottom popup to change or delete a picture.
 */
public class ChangeDeletePicPopupWindow extends BottomButtonsPopupWindow {

	public ChangeDeletePicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.popup_change_delete_pic, itemsOnClick, R.id.btn_change_photo, R.id.btn_delete_photo);
	}
}
