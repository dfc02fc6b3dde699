// Stands in for the Alipay SDK's PayTask. There is no wallet here: pay() answers "cancelled by the
// user" (6001) unless a test has set the status to answer with setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String testResultStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus pay() answers from now on ("9000" = paid), null for the default. */
	public static void setTestResultStatus(String resultStatus) {
		testResultStatus = resultStatus;
	}

	public String pay(String orderInfo) {
		String status = testResultStatus;
		if (status == null)
			return "resultStatus={6001};memo={用户取消};result={}";
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}
}
