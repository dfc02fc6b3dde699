// Stands in for WXAPIFactory of the WeChat SDK. There is no WeChat app here: sendReq answers
// nothing, unless a test has called setTestPaid(true); then it broadcasts what the app's
// WXPayEntryActivity would after a paid payment ("com.app.ztc_buyer_android.wxpay.pay_ok").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static volatile boolean testPaid;

	/** For tests only: true makes every sendReq end in a paid payment. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (!testPaid)
					return false;
				context.sendBroadcast(new Intent("com.app.ztc_buyer_android.wxpay.pay_ok"));
				return true;
			}
		};
	}
}
