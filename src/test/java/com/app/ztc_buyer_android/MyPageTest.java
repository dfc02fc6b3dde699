/*
 * Checks the "my" page in its buyer and seller halves: the counts from the stub server, the help
 * web page, signing out, the seller half's gate on the shop status, and how the order badges show
 * counts. myPage logs in and opens the tab. The buyer half also takes a broadcast carrying a
 * BuyerInfoBean, which one test sends directly to drive the badges without the server.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.ztc_buyer_android.bean.BuyerInfoBean;

import host.Host;

/** The "my" page: buyer and seller counts, the help page, sign out back to the home tab, and the seller tab's gates. */
public class MyPageTest extends CoreTest {

	@Test
	public void buyerCountsAreShown() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		// Waits for the points first, so the other counts have arrived before they are read.
		waitForText(my, R.id.tv_jifen, "2000");
		assertEquals("1", text(my, R.id.tv_scdbb));
		assertEquals("0", text(my, R.id.tv_scddp));
		// A count of zero hides the badge.
		assertBadge(my.findViewById(R.id.tip_my_dfk), null);
		assertBadge(my.findViewById(R.id.tip_my_dfh), "1");
		assertBadge(my.findViewById(R.id.tip_my_dsh), "1");
		assertBadge(my.findViewById(R.id.tip_my_dpj), null);
	}

	@Test
	public void sellerCountsAreShown() throws Exception {
		MyActivity my = myPage("seller", "seller123");
		click(my, R.id.rbtn_seller);
		// The seller half is a fragment in R.id.fragment, so its views are looked up under the
		// fragment's view.
		View seller = my.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		waitForText(seller, R.id.tv_csdbb, "3");
		assertEquals("茶香小铺", text(seller, R.id.shop_nick));
		assertEquals("1", text(seller, R.id.tv_kcdbb));
		assertEquals("0", text(seller, R.id.tv_jifen));
		assertBadge(seller.findViewById(R.id.tip_my_dsk), null);
		assertBadge(seller.findViewById(R.id.tip_my_dfh), "1");
		assertBadge(seller.findViewById(R.id.tip_my_yfh), "1");
	}

	@Test
	public void helpPageIsOpened() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		click(my, R.id.ll_bzzx);
		WebToMainActivity help = Host.next(WebToMainActivity.class);
		assertEquals("帮助中心", text(help, R.id.title));
		String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://shop.example/365ztc/Article_content_khd.aspx?id=1", url);
		// The \A delimiter makes the whole stream one token, so next() returns the full page.
		Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("<h3>帮助中心</h3>"));
		page.close();
	}

	@Test
	public void signOutForgetsTheAccount() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		click(shell, R.id.ll_wd);
		click(tab(shell, MyActivity.class), R.id.ll_signout);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
		waitForToast("账户已经注销");
		assertNull(MyApplication.getInstance().getUserinfo());
		// Lets the shell switch back to the home tab after signing out.
		Host.pump();
		ViewGroup main = (ViewGroup) shell.findViewById(R.id.layoutmain);
		// The home tab's window is again the first child of the shell's main layout.
		assertEquals(tab(shell, MainActivity.class).getWindow().getDecorView(), main.getChildAt(0));
		click(shell, R.id.ll_wd);
		Host.next(LoginActivity.class);
	}

	@Test
	public void sellerTabFollowsTheShopStatus() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		click(my, R.id.rbtn_seller);
		// The buyer account's shop status from the server gives the blacklist toast; the next two
		// taps show how "3" and "4" lead to other screens.
		waitForToast("该账号恶意注册或其它原因被列为黑名单，有疑问请联系客服...");
		MyApplication.getInstance().getUserinfo().setShop_status("3");
		click(my, R.id.rbtn_seller);
		Host.next(ShtsActivity.class);
		MyApplication.getInstance().getUserinfo().setShop_status("4");
		click(my, R.id.rbtn_seller);
		Host.next(UpdateActivity.class);
	}

	@Test
	public void badgesHideAtNoneAndStopAt99() throws Exception {
		MyActivity my = myPage("buyer", "buyer123");
		waitForText(my, R.id.tv_jifen, "2000");
		BuyerInfoBean bean = new BuyerInfoBean();
		bean.setFavorite_item_count("5");
		bean.setFavorite_shop_count("2");
		bean.setPoint("10");
		// 150 is capped to 99, 99 stays, 0 hides the badge and 100 is capped to 99.
		bean.setWait_buyer_pay_count("150");
		bean.setWait_seller_send_goods_count("99");
		bean.setWait_buyer_confirm_goods_count("0");
		bean.setWait_buyer_eval_count("100");
		my.sendBroadcast(new Intent("com.app.ztc_buyer_android.get_my_buyer_info").putExtra("bean", bean));
		Host.pump();
		assertBadge(my.findViewById(R.id.tip_my_dfk), "99");
		assertBadge(my.findViewById(R.id.tip_my_dfh), "99");
		assertBadge(my.findViewById(R.id.tip_my_dsh), null);
		assertBadge(my.findViewById(R.id.tip_my_dpj), "99");
	}

	/** A badge shown with this count, or hidden when count is null. */
	private static void assertBadge(View badge, String count) {
		assertEquals(count == null ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
		if (count != null)
			assertEquals(count, ((TextView) badge).getText().toString());
	}
}
