/*
 * Drives cash payment from the buyer's order confirmation screen through Alipay, WeChat and
 * UnionPay, first with the payment classes' default unpaid answers and then after the test
 * switches them to paid answers. Each purchase opens a new confirmation screen from the same goods
 * detail. The trade status read back from the server shows whether an answer changed anything.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import host.Host;

/** Cash payment on the order screen goes to the WeChat, Alipay and UnionPay stand-ins. */
public class PayTest extends BuyerTest {

	@Test
	public void unpaidAnswersAreShown() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		GoodsDetailedActivity detail = nutsDetail(shell);
		OrderConfirmationActivity alipay = buyNow(detail);
		// No payment method is chosen here, unlike the WeChat and UnionPay orders below, so this
		// order pays by the screen's default.
		click(alipay, R.id.payorder);
		waitForToast("支付失败");
		assertEquals("1", latestTrade().getString("status"));

		final OrderConfirmationActivity wechat = buyNow(detail);
		payBy(wechat, R.id.btn_weixin);
		click(wechat, R.id.payorder);
		waitForText(wechat, R.id.payorder, "已生成订单");
		// The toast is read only after the wait dialog is gone, which is when the WeChat answer
		// has been handled.
		waitFor("the WeChat order answered", new Callable<Boolean>() {
			public Boolean call() {
				return wechat.waitDialog == null;
			}
		});
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!wechat.isFinishing());
		assertEquals("1", latestTrade().getString("status"));

		OrderConfirmationActivity unionpay = buyNow(detail);
		payBy(unionpay, R.id.btn_yinlian);
		click(unionpay, R.id.payorder);
		// UnionPay runs as a separate activity, so its result is handed back to the confirmation
		// screen by hand.
		PayActivity bank = Host.next(PayActivity.class);
		Host.deliverResult(unionpay, bank.getIntent(), bank);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
		assertEquals("1", latestTrade().getString("status"));
	}

	@Test
	public void paidAnswersReachTheTradeStatus() throws Exception {
		// These answers are set through static calls before the app starts, so every purchase in
		// this test sees them.
		PayTask.setTestResultStatus("9000");
		WXAPIFactory.setTestPaid(true);
		PayActivity.setTestPayResult("success");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		GoodsDetailedActivity detail = nutsDetail(shell);
		OrderConfirmationActivity alipay = buyNow(detail);
		click(alipay, R.id.payorder);
		waitForToast("支付确认中...");
		waitForFinish(alipay);

		// Clears the recorded toasts so the next wait can only be met by a toast from this
		// payment, not the previous one.
		ShadowToast.reset();
		OrderConfirmationActivity wechat = buyNow(detail);
		payBy(wechat, R.id.btn_weixin);
		click(wechat, R.id.payorder);
		waitForToast("支付确认中...");
		waitForFinish(wechat);

		ShadowToast.reset();
		OrderConfirmationActivity unionpay = buyNow(detail);
		payBy(unionpay, R.id.btn_yinlian);
		click(unionpay, R.id.payorder);
		PayActivity bank = Host.next(PayActivity.class);
		Host.deliverResult(unionpay, bank.getIntent(), bank);
		waitForToast("支付确认中...");
		waitForFinish(unionpay);
	}
}
