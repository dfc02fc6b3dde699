// Stands in for the UnionPay plugin's PayActivity. There is no bank here: it returns at once with
// RESULT_OK and extra "pay_result" = "cancel", or what a test set with setTestPayResult.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static volatile String testPayResult;

	/** For tests only: the pay_result to return ("success", "fail" or "cancel"), null for the default. */
	public static void setTestPayResult(String payResult) {
		testPayResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String payResult = testPayResult;
		setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult == null ? "cancel" : payResult));
		finish();
	}
}
