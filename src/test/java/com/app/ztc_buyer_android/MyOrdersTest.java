/*
 * Covers the buyer's order screens against the stub server's trades. These are the order list by
 * status tab, cancelling, deleting and paying an unpaid order, the trade detail, evaluating with a
 * photo, the refund list and the order comment screen. Each action is checked on the server
 * through trade(id) or StubServer.all(table); these change asynchronously and are polled with
 * waitFor. placeOrder adds an unpaid trade before the app starts, so the "to pay" tab has a row.
 * Trade "2" is the shipped biscuit order already on the server. PayTask's outcome is chosen with
 * setTestResultStatus, and without it a pay ends in failure.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.ztc_buyer_android.a.buyer.BuyerOrderActivity;
import com.app.ztc_buyer_android.a.buyer.OrderListCommentActivity;
import com.app.ztc_buyer_android.a.buyer.TradeDetailedActivity;
import com.app.ztc_buyer_android.a.buyer.TuikuanShouhouBuyerActivity;
import com.app.ztc_buyer_android.a.buyer.ValuationGoodsActivity;
import com.app.ztc_buyer_android.bean.ArrayListOrderListBean;
import com.app.ztc_buyer_android.bean.OrderListBean;

import host.Host;
import stubserver.StubServer;

/** My orders, the order detail, evaluation, refunds, the order comment. */
public class MyOrdersTest extends BuyerTest {

	@Test
	public void ordersAreListedUnderTheirStatusAndReceiptConfirmed() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_qbdd);
		BuyerOrderActivity orders = Host.next(BuyerOrderActivity.class);
		ListView all = waitForList(orders);
		// The "all" tab shows both the unshipped and the shipped orders.
		waitForText(all, "等待卖家发货");
		waitForText(all, "卖家已经发货");
		click(orders, R.id.btn_dsh);
		ListView toReceive = waitForList(orders);
		waitForText(toReceive, "手工黄油饼干 500g");
		// The to-receive tab holds only the shipped biscuit order.
		assertTrue(!Host.visibleText(toReceive).contains("坚果礼盒"));
		click(rowWith(toReceive, "卖家已经发货").findViewById(R.id.btn_dsh_qrsh));
		click(waitForAlert("确定收到货物？").findViewById(R.id.btn_positive));
		// Confirming receipt must set trade 2 to status "6" on the server.
		waitForTradeStatus("2", "6");
		// With its only order gone, the to-receive list is hidden.
		waitForVisibility(toReceive, View.GONE);
		click(orders, R.id.btn_dpj);
		ListView toEvaluate = waitForList(orders);
		waitForText(toEvaluate, "手工黄油饼干 500g");
		// The received order now appears under to-evaluate with its evaluation buttons visible.
		assertEquals(View.VISIBLE, rowWith(toEvaluate, "手工黄油饼干 500g").findViewById(R.id.ll_btns_dpj).getVisibility());
	}

	@Test
	public void cancelAndDeleteAnUnpaidOrder() throws Exception {
		// The id of the new unpaid trade is kept to check its status and close reason on the
		// server.
		String id = placeOrder("1", 1, "2");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_dfk);
		BuyerOrderActivity orders = Host.next(BuyerOrderActivity.class);
		ListView toPay = waitForList(orders);
		waitForText(toPay, "等待买家付款");
		click(rowWith(toPay, "等待买家付款").findViewById(R.id.btn_dfk_canel));
		// The reason picked in the cancel popup is stored as the close reason: this button gives
		// "1", and btn_qt in the detail test gives "0".
		popup(R.id.btn_wbxml);
		// A cancelled trade goes to status "8" and shows under "all" with the closed text.
		waitForTradeStatus(id, "8");
		assertEquals("1", trade(id).getString("close_reason"));
		click(orders, R.id.btn_qb);
		ListView all = waitForList(orders);
		waitForText(all, "卖家或买家主动关闭交易");
		click(rowWith(all, "卖家或买家主动关闭交易").findViewById(R.id.btn_dfk_delete));
		click(waitForAlert("删除之后将无法恢复").findViewById(R.id.btn_positive));
		waitForNoText(all, "卖家或买家主动关闭交易");
		// Deleting removes the trade from the server altogether, so trade(id) returns null.
		assertNull(trade(id));
	}

	@Test
	public void payAnUnpaidOrderFromTheList() throws Exception {
		placeOrder("1", 1, "2");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_dfk);
		ListView toPay = waitForList(Host.next(BuyerOrderActivity.class));
		waitForText(toPay, "等待买家付款");
		click(rowWith(toPay, "等待买家付款").findViewById(R.id.btn_dfk_pay));
		// With no test result set, the pay call reports failure.
		waitForToast("支付失败");
		PayTask.setTestResultStatus("9000");
		click(rowWith(toPay, "等待买家付款").findViewById(R.id.btn_dfk_pay));
		// With status "9000" the app shows its confirming toast instead of the failure.
		waitForToast("支付确认中...");
	}

	@Test
	public void orderDetailShowsTheTradePaysAndCancels() throws Exception {
		String id = placeOrder("1", 1, "2");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_dfk);
		ListView toPay = waitForList(Host.next(BuyerOrderActivity.class));
		waitForText(toPay, "等待买家付款");
		tapRow(rowWith(toPay, "等待买家付款"));
		TradeDetailedActivity detail = Host.next(TradeDetailedActivity.class);
		waitForText(detail, "朝阳路1号院2号楼301");
		assertEquals("订单编号：" + id, text(detail, R.id.tv_ddh));
		// A trade just placed shows three days left before it closes.
		assertEquals("还有3天关闭交易", text(detail, R.id.tv_status_info));
		assertEquals("支付宝支付", text(detail, R.id.tv_paytype));
		assertEquals("￥59.00", text(detail, R.id.tv_price));
		click(detail, R.id.btn_dfk_lxmj);
		// Contacting the seller opens the shop info with the seller's phone, name and shop.
		ShopInfoActivity seller = Host.next(ShopInfoActivity.class);
		waitForText(seller, "13800000002");
		waitForText(seller, "李四");
		waitForText(seller, "茶香小铺");
		// The detail's pay goes through the same PayTask and fails, since no result status is set
		// here.
		click(detail, R.id.btn_dfk_pay);
		waitForToast("支付失败");
		click(detail, R.id.btn_dfk_canel);
		popup(R.id.btn_qt);
		waitForTradeStatus(id, "8");
		assertEquals("0", trade(id).getString("close_reason"));
		// Cancelling from the detail also closes the detail screen.
		waitForFinish(detail);
	}

	/** The close countdown counts the minutes left in the last hour. */
	@Test
	public void detailCountsTheMinutesLeft() throws Exception {
		String id = placeOrder("1", 1, "2");
		// Backdates the trade so that 72 × 3600 − (72 × 3600 − 1200 + 2) = 1198 seconds remain, 19
		// minutes 58 seconds; the label must read 20 minutes, so a part minute counts as a whole
		// one.
		placedSecondsAgo(id, 72 * 3600 - 20 * 60 + 2);
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_dfk);
		ListView toPay = waitForList(Host.next(BuyerOrderActivity.class));
		waitForText(toPay, "等待买家付款");
		tapRow(rowWith(toPay, "等待买家付款"));
		TradeDetailedActivity detail = Host.next(TradeDetailedActivity.class);
		assertEquals("还有20分钟关闭交易", text(detail, R.id.tv_status_info));
	}

	@Test
	public void evaluateAnOrderWithAPhoto() throws Exception {
		// Confirms trade 2 on the server before the app starts, so it waits for evaluation.
		server("type", "Confirm_trade", "id", "2");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_dpj);
		BuyerOrderActivity orders = Host.next(BuyerOrderActivity.class);
		ListView toEvaluate = waitForList(orders);
		waitForText(toEvaluate, "手工黄油饼干 500g");
		click(rowWith(toEvaluate, "手工黄油饼干 500g").findViewById(R.id.btn_dpj_pj));
		ValuationGoodsActivity valuation = Host.next(ValuationGoodsActivity.class);
		ListView goods = (ListView) valuation.findViewById(R.id.showData);
		((RatingBar) row(goods, 0).findViewById(R.id.feng)).setRating(4);
		type(valuation, R.id.valuationText, "很好吃");
		click(row(goods, 0).findViewById(R.id.photo));
		popup(R.id.btn_pick_photo);
		File picture = new File(Environment.getExternalStorageDirectory(), "biscuit.png");
		// Copies a real picture into external storage so the gallery pick hands the screen a
		// readable file.
		Files.copy(new File("stubs/server/uploadfiles/goods2.png").toPath(), picture.toPath());
		pickFromGallery(valuation, Uri.fromFile(picture));
		waitFor("the photo stored", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The photo is uploaded as soon as it is picked, before the evaluation itself is
				// submitted.
				return StubServer.all("eval_pics").size() == 1;
			}
		});
		assertEquals("2", StubServer.all("eval_pics").get(0).get("order_id"));
		click(valuation, R.id.valuation);
		waitForToast("感谢您的评价!");
		waitForFinish(valuation);
		// The server keeps the evaluated flag as the string "True".
		assertEquals("True", trade("2").getString("buyer_is_eval"));
		JSONObject eval = StubServer.all("evals").get(0);
		assertEquals("4", eval.get("eval_score"));
		assertEquals("很好吃", eval.get("eval_content"));
		// An evaluated order drops out of the to-evaluate list.
		waitForNoText(toEvaluate, "手工黄油饼干 500g");
	}

	@Test
	public void refundListShowsThePaidOrders() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_tksh);
		TuikuanShouhouBuyerActivity refunds = Host.next(TuikuanShouhouBuyerActivity.class);
		ListView list = (ListView) refunds.findViewById(R.id.xlistview);
		waitForText(list, "坚果礼盒 1kg");
		waitForText(list, "等待卖家发货");
		// The refund list shows the paid, unshipped nut box but not the biscuit order.
		assertTrue(!Host.visibleText(list).contains("手工黄油饼干"));
	}

	/** The order comment screen, which nothing opens, sends each line's stars and text. */
	@Test
	public void orderCommentIsSent() throws Exception {
		ArrayList<OrderListBean> lines = new ArrayList<OrderListBean>();
		lines.add(line("11", "坚果礼盒 1kg", "59.00"));
		lines.add(line("12", "手工黄油饼干 500g", "25.50"));
		ArrayListOrderListBean extra = new ArrayListOrderListBean();
		extra.setDatas(lines);
		// The lines reach the screen in one extra under the key "ArrayListOrderListBean".
		OrderListCommentActivity comment = Host.open(OrderListCommentActivity.class,
				new Intent(Host.app(), OrderListCommentActivity.class).putExtra("ArrayListOrderListBean", extra));
		View lay = comment.findViewById(R.id.lay);
		waitForText(lay, "￥25.5");
		// Child 2 of the container is the second line's row; the stored values below show it holds
		// item 12.
		View second = ((ViewGroup) lay).getChildAt(2);
		((RatingBar) second.findViewById(R.id.ratingBar1)).setRating(3);
		// Runs the rating change before the text is typed.
		Host.pump();
		// Looked up from the whole screen, et1 finds the first line's box; the second line's box
		// is set through its own row.
		type(comment, R.id.et1, "好吃");
		((TextView) second.findViewById(R.id.et1)).setText("一般");
		click(comment, R.id.btn1);
		waitFor("the comment stored", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return StubServer.all("comments").size() == 1;
			}
		});
		JSONObject stored = StubServer.all("comments").get(0);
		assertEquals("11∮12", stored.get("goodsID"));
		// The first line keeps its default of 5 stars, and each field joins the lines' values with
		// ∮ in line order.
		assertEquals("5∮3", stored.get("score"));
		assertEquals("好吃∮一般", stored.get("content"));
		assertEquals("F1", stored.get("FInterID"));
		waitForFinish(comment);
	}

	/**
	 * One order line under the shared FInterID "F1", with the given item id, name and price and an
	 * empty small-image URL.
	 */
	private static OrderListBean line(String item, String name, String price) {
		OrderListBean b = new OrderListBean();
		b.setFInterID("F1");
		b.setFItemID(item);
		b.setFName(name);
		b.setFPrice(price);
		b.setFImageUrlSmall("");
		return b;
	}

	private static void waitForTradeStatus(final String id, final String status) throws Exception {
		waitFor("trade " + id + " in status " + status, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Checks for null first because the trade may not exist yet, or any more.
				return trade(id) != null && status.equals(trade(id).getString("status"));
			}
		});
	}
}
