/*
 * Tests of the app start. With a saved account, the logged-in user is read back from
 * MyApplication. Without one, the user stays null and the home tab shows. With the network down,
 * the start screen's dialog ends the app.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.Button;

import host.Host;

/** The start logs in with the saved account, or opens the main shell as a new user. */
public class StartTest extends AppTest {

	@Test
	public void savedAccountLogsInThroughLoginService() throws Exception {
		startApp("seller", "seller123");
		// The seed seller's ids are expected as the server stores them, as strings.
		assertEquals("2", MyApplication.getInstance().getUserinfo().getId());
		assertEquals("1", MyApplication.getInstance().getUserinfo().getShop_id());
	}

	@Test
	public void withoutAccountTheHomeTabOpens() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		assertNull(MyApplication.getInstance().getUserinfo());
		assertTrue(tab(shell, MainActivity.class) != null);
	}

	@Test
	public void networkFailureShowsTheDialogWhoseButtonEndsTheApp() throws Exception {
		networkDown();
		// The account is saved before StartActivity opens, so the start tries a login that cannot
		// reach the server.
		Host.saveAccount("seller", "seller123");
		final StartActivity start = Host.open(StartActivity.class);
		waitFor("the network dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button quit = (Button) dialog.findViewById(R.id.btn_only);
		assertEquals("退出", quit.getText().toString());
		click(quit);
		// The dialog's only button finishes the start screen.
		assertTrue(start.isFinishing());
	}
}
