/*
 * Gives BlankActivity its title, so this screen shows only the title bar and a back button.
 */
package com.app.ztc_buyer_android.a.bws;

import com.app.ztc_buyer_android.BlankActivity;

/**
 * 帮我送, second step, opened by 下一步 on the first step; nothing more of it is in the code.
 */
public class BwsStep2Activity extends BlankActivity {
	public BwsStep2Activity() {
		super("帮我送");
	}
}
