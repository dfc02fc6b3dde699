/*
 * Gives BottomButtonsPopupWindow the cancel-reason layout, the ids of its three buttons and the
 * caller's listener; the class adds no behaviour of its own.
 */
package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.view.View;

import com.app.ztc_buyer_android.R;

/**
 * Bottom popup with the reasons for cancelling an order.
 */
public class SelectCannelTradePopupWindow extends BottomButtonsPopupWindow {

	public SelectCannelTradePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.popup_select_cannel_trade, itemsOnClick, R.id.btn_wbxml, R.id.btn_mjqh, R.id.btn_qt);
	}
}
