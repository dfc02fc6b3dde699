// Stands in for WalkingRouteLine of the Baidu map SDK.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
	private int distance;

	WalkingRouteLine(int distance) {
		this.distance = distance;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
