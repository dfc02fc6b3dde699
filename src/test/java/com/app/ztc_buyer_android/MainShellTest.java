/*
 * Checks the bottom tabs of the shell: cart and "my" ask for a login first, and once logged in
 * each tab is hosted inside the shell. tab(shell, X) returns null when X is not the hosted tab.
 * The logged-in user's status then decides whether a tab opens, another screen opens, or a
 * blacklist toast appears.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import host.Host;

/** The tabs of the main shell, and the login and account-status gates of cart and "my". */
public class MainShellTest extends AppTest {

	@Test
	public void cartAndMyAskForLogin() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		click(shell, R.id.ll_gwc);
		Host.next(LoginActivity.class);
		click(shell, R.id.ll_wd);
		Host.next(LoginActivity.class);
		// Neither tap left MyActivity hosted in the shell.
		assertNull(tab(shell, MyActivity.class));
	}

	@Test
	public void loggedInTabsOpenInTheShell() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		click(shell, R.id.ll_gwc);
		assertNotNull(tab(shell, ShoppingCartActivity.class));
		click(shell, R.id.ll_wd);
		assertNotNull(tab(shell, MyActivity.class));
		click(shell, R.id.ll_sy);
		assertNotNull(tab(shell, MainActivity.class));
	}

	@Test
	public void accountStatusGates() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		// The status is changed on the in-memory user, so each next tap sees it without a server
		// round trip: "3" leads to ShtsActivity, "4" to UpdateActivity, "2" to the blacklist
		// toast.
		MyApplication.getInstance().getUserinfo().setStatus("3");
		click(shell, R.id.ll_wd);
		Host.next(ShtsActivity.class);
		MyApplication.getInstance().getUserinfo().setStatus("4");
		click(shell, R.id.ll_gwc);
		Host.next(UpdateActivity.class);
		MyApplication.getInstance().getUserinfo().setStatus("2");
		click(shell, R.id.ll_wd);
		waitForToast("该账号恶意注册或其它原因被列为黑名单，有疑问请联系客服...");
		// The blacklisted account gets no "my" tab at all.
		assertNull(tab(shell, MyActivity.class));
	}
}
