// Stands in for BitmapDescriptorFactory of the Baidu map SDK (nothing is drawn, see BitmapDescriptor).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
