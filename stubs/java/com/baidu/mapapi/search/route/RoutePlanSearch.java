// Stands in for RoutePlanSearch of the Baidu map SDK. There is no routing service here: a walking
// search answers, on the main looper, one route line as long as the straight line (haversine)
// between its two nodes.
package com.baidu.mapapi.search.route;

import java.util.Collections;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class RoutePlanSearch {
	private static final double EARTH_RADIUS = 6371000;
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		// Rounded to whole metres; a walking route along streets is never shorter than this
		// straight line.
		int distance = (int) Math.round(distance(option.from.location, option.to.location));
		final WalkingRouteResult result = new WalkingRouteResult(
				Collections.singletonList(new WalkingRouteLine(distance)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
