/*
 * Gives BlankActivity its title, so this screen shows only the title bar and back.
 */
package com.app.ztc_buyer_android.a.yzl;

import com.app.ztc_buyer_android.BlankActivity;

/**
 * 我要拼车, opened from its tile on the 小区拼车 page; nothing more of it is in the code.
 */
public class WypcdriverActivity extends BlankActivity {
	public WypcdriverActivity() {
		super("我要拼车");
	}
}
