/*
 * Shows a bottom popup with four payment choices plus cancel. The four choice buttons share the
 * caller's click listener, which tells them apart by view, and cancel just dismisses. The popup
 * fills the screen width, takes focus, uses a translucent dark background and dismisses when a
 * touch is released above the pop_layout view.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.ztc_buyer_android.R;

public class SelectPayTypePopupWindow extends PopupWindow {

	private Button btn_weixin, btn_zhifubao, btn_yinlian, btn_jifen, btn_cancel;
	private View mMenuView;

	public SelectPayTypePopupWindow(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_paytype_popupwindow, null);

		btn_jifen = (Button) mMenuView.findViewById(R.id.btn_jifen);

		btn_weixin = (Button) mMenuView.findViewById(R.id.btn_weixin);
		btn_zhifubao = (Button) mMenuView.findViewById(R.id.btn_zhifubao);
		btn_yinlian = (Button) mMenuView.findViewById(R.id.btn_yinlian);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_jifen.setOnClickListener(itemsOnClick);

		btn_weixin.setOnClickListener(itemsOnClick);
		btn_zhifubao.setOnClickListener(itemsOnClick);
		btn_yinlian.setOnClickListener(itemsOnClick);
		// 设置SelectPayTypePopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPayTypePopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPayTypePopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPayTypePopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPayTypePopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPayTypePopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout marks where the menu starts within mMenuView; a release
				// above it is outside the menu, so a top of 600 and a y of 350 dismisses.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event, so mMenuView consumes all the touches it receives,
				// including ones that do not dismiss.
				return true;
			}
		});

	}

}
