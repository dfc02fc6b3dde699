package com.app.ztc_buyer_android.util;

import android.content.Context;

public class DensityConvert {

	/** dp to px at the screen's density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
