package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.ztc_buyer_android.R;

/**
 * Bottom popup to change or delete a picture.
 * Its buttons share the caller's listener, which tells them apart by view id and dismisses the
 * popup itself. Cancel and a tap above the buttons dismiss it.
 */
public class ChangeDeletePicPopupWindow extends PopupWindow {

	private Button btn_change_photo, btn_delete_photo, btn_cancel;
	private View mMenuView;

	public ChangeDeletePicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_change_delete_pic, null);
		btn_change_photo = (Button) mMenuView.findViewById(R.id.btn_change_photo);
		btn_change_photo.setOnClickListener(itemsOnClick);
		btn_delete_photo = (Button) mMenuView.findViewById(R.id.btn_delete_photo);
		btn_delete_photo.setOnClickListener(itemsOnClick);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

}
