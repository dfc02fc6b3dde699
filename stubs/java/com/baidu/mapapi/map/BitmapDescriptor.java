// Stands in for BitmapDescriptor of the Baidu map SDK: holds no image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
