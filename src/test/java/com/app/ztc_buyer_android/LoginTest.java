/*
 * Drives LoginActivity from the bottom shell of an app started without an account. It checks what
 * a successful login leaves in the "login" SharedPreferences and in MyApplication's user info, and
 * that refusals leave both empty. The last test instead starts at StartActivity with a saved
 * account that the server does not accept, and expects the form to be filled in from it.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.content.SharedPreferences;

import host.Host;

/** Login from the shell, saving the account for the next start. */
public class LoginTest extends CoreTest {

	@Test
	public void loginSavesTheAccountForTheNextStart() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		// With no one logged in, tapping the "my" tab opens LoginActivity instead of the tab.
		click(shell, R.id.ll_wd);
		LoginActivity login = Host.next(LoginActivity.class);
		assertEquals("商家宝账号登陆", text(login, R.id.title));
		type(login, R.id.username, "seller");
		type(login, R.id.pwd, "seller123");
		click(login, R.id.btn_login);
		waitForFinish(login);
		SharedPreferences saved = Host.app().getSharedPreferences("login", 0);
		assertEquals("seller", saved.getString("username", null));
		// The password is saved as typed, not as the MD5 used for the chat login.
		assertEquals("seller123", saved.getString("pwd", null));
		assertEquals("2", MyApplication.getInstance().getUserinfo().getId());
		assertEquals("茶香小铺", MyApplication.getInstance().getUserinfo().getShop_nick());
		// After the login the same tap reaches MyActivity.
		click(shell, R.id.ll_wd);
		assertNotNull(tab(shell, MyActivity.class));
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingSaved() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		click(shell, R.id.ll_gwc);
		LoginActivity login = Host.next(LoginActivity.class);
		type(login, R.id.username, "seller");
		type(login, R.id.pwd, "seller124");
		// The first attempt is made offline and only gives the network alert; the second, online,
		// reaches the server and gets the wrong-password alert.
		networkDown();
		click(login, R.id.btn_login);
		closeAlert("请检查网络是否正常...");
		networkUp();
		click(login, R.id.btn_login);
		waitForAlert("用户名或密码错误");
		// A refused login keeps the screen open and neither sets the user info nor saves the
		// account.
		assertFalse(login.isFinishing());
		assertNull(MyApplication.getInstance().getUserinfo());
		assertNull(Host.app().getSharedPreferences("login", 0).getString("username", null));
	}

	@Test
	public void emptyFieldsAreNamed() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		click(shell, R.id.ll_wd);
		LoginActivity login = Host.next(LoginActivity.class);
		// The username is checked first: the password toast only appears once a username has been
		// typed.
		click(login, R.id.btn_login);
		waitForToast("用户名为空");
		type(login, R.id.username, "seller");
		click(login, R.id.btn_login);
		waitForToast("密码为空");
	}

	@Test
	public void aSavedAccountWhosePasswordChangedIsOfferedAgain() throws Exception {
		Host.saveAccount("seller", "oldpass");
		Host.open(StartActivity.class);
		MainBottomActivity shell = Host.next(MainBottomActivity.class);
		// A null user info shows the automatic login failed, yet the saved values still prefill
		// both fields.
		assertNull(MyApplication.getInstance().getUserinfo());
		click(shell, R.id.ll_wd);
		LoginActivity login = Host.next(LoginActivity.class);
		assertEquals("seller", text(login, R.id.username));
		assertEquals("oldpass", text(login, R.id.pwd));
	}
}
