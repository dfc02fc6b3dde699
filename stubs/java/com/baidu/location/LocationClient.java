// Stands in for LocationClient of the Baidu location SDK. There is no locating here: after start()
// it reports, on the main looper, the place the system property "baidu.location" gives
// ("lat,lng,province,city,district,address"), first at once and then every scan span (once only
// when the span is under 1000 ms, as in the SDK); nothing while the property is unset.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = settingLocation();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	/**
	 * The context is ignored here, while the SDK's client uses it to run its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private static BDLocation settingLocation() {
		String setting = System.getProperty("baidu.location");
		if (setting == null)
			return null;
		String[] parts = setting.split(",", 6);
		if (parts.length < 6)
			return null;
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
				parts[2], parts[3], parts[4], parts[5]);
	}
}
