/*
 * Gives BlankActivity its title, so this screen shows only the title bar and back.
 */
package com.app.ztc_buyer_android.a.yzl;

import com.app.ztc_buyer_android.BlankActivity;

/**
 * 车友信息, opened by tapping a row of 我的车友; no extras, nothing more of it is in the code.
 */
public class CheYouMsgActivity extends BlankActivity {
	public CheYouMsgActivity() {
		super("车友信息");
	}
}
