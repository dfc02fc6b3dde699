package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.ztc_buyer_android.R;

/**
 * A bottom popup of buttons that share the caller's listener, which tells them apart by view id and
 * dismisses the popup itself. Cancel and a tap above the buttons dismiss it.
 */
class BottomButtonsPopupWindow extends PopupWindow {

	private View mMenuView;

	BottomButtonsPopupWindow(Activity context, int layout, View.OnClickListener itemsOnClick, int... buttons) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(layout, null);
		for (int id : buttons) {
			mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
		}
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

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
