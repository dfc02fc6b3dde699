/*
 * Static helpers that show a toast with the given text for a long or short duration.
 */
package com.app.ztc_buyer_android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void LongToast(Context c,String s){
		Toast.makeText(c, s, Toast.LENGTH_LONG).show();
	}
	public static void ShortToast(Context c,String s){
		Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
	}
}
