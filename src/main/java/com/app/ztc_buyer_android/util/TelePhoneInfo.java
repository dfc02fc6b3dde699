package com.app.ztc_buyer_android.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class TelePhoneInfo {

	/** The device id; where it cannot be read (no permission, Android 10+), ANDROID_ID, else "". */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (id != null && id.length() > 0)
				return id;
		} catch (Exception e) {
		}
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id != null)
				return id;
		} catch (Exception e) {
		}
		return "";
	}
}
