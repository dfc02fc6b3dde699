/*
 * Gives BlankActivity its title, so the screen is just a title bar with back.
 */
package com.app.ztc_buyer_android.a.yzl;

import com.app.ztc_buyer_android.BlankActivity;

/**
 * 洗车, opened from its tile on the 业主乐 page; nothing more of it is in the code.
 */
public class XiCheActivity extends BlankActivity {
	public XiCheActivity() {
		super("洗车");
	}
}
