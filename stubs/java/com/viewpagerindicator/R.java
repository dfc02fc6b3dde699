// Stands in for the R class of the ViewPagerIndicator library: only id.top, which the chat screens
// look up in the app's own layouts, so it is the app's R.id.top.
package com.viewpagerindicator;

public final class R {
	public static final class id {
		public static final int top = com.app.ztc_buyer_android.R.id.top;
	}
}
