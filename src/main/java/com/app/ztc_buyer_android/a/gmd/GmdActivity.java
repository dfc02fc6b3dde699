/*
 * Gives BlankActivity its title, so the screen is just a title bar with back.
 */
package com.app.ztc_buyer_android.a.gmd;

import com.app.ztc_buyer_android.BlankActivity;

/**
 * 逛名店, opened from its tile on the home page; nothing more of it is in the code.
 */
public class GmdActivity extends BlankActivity {
	public GmdActivity() {
		super("逛名店");
	}
}
