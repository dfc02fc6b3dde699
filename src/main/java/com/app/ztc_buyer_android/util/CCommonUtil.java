/*
 * Static pass-throughs to CommonUI and CommonUtil for progress dialogs, the error toast and hiding
 * the keyboard; each method only forwards its arguments.
 */
package com.app.ztc_buyer_android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class CCommonUtil {

	public static void ProgressDialogSetInfo(ProgressDialog dialog, String title, String content) {
		CommonUI.ProgressDialogSetInfo(dialog, title, content);
	}

	public static void showWait(ProgressDialog dialog, boolean needCancleOK) {
		CommonUI.showWait(dialog, needCancleOK);
	}

	public static void closeWait(ProgressDialog dialog) {
		CommonUI.closeWait(dialog);
	}

	public static void ErrorShow(Context context) {
		CommonUtil.ErrorShow(context);
	}

	/**
	 * Same as CommonUtil.hideInputMethod; both end in CommonUI.HideInput.
	 */
	public static void hideInputMethod(Activity activity) {
		CommonUI.HideInput(activity);
	}
}
