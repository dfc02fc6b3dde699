// Stands in for BaiduMap of the Baidu map SDK: takes the calls and draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public Marker addOverlay(OverlayOptions options) {
		return new Marker();
	}
}
