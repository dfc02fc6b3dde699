// Stands in for GeoCoder of the Baidu map SDK. There is no geocoding service here: a reverse lookup
// answers, on the main looper, the address of the system property "baidu.location"
// ("lat,lng,province,city,district,address") whatever the point, or RESULT_NOT_FOUND while it is unset.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String setting = System.getProperty("baidu.location");
		// A property with fewer than six comma fields also answers RESULT_NOT_FOUND. The address
		// is everything after the fifth comma.
		String[] parts = setting == null ? new String[0] : setting.split(",", 6);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(parts.length == 6 ? parts[5] : null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
