package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * The same menu opened upwards, above an anchor in a bottom bar.
 */
public class BottomPopup extends TitlePopup {

	public BottomPopup(Context context, int width, int height) {
		super(context, width, height);
	}

	@Override
	public void show(View anchor) {
		fillItems();
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
				location[1] - getContentView().getMeasuredHeight());
	}
}
