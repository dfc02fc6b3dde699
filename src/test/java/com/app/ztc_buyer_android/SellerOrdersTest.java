/*
 * Checks the seller's order list, order detail and refund list against the stub server. placeOrder
 * adds trades beside the seeded ones and returns their ids, server calls change trade state
 * directly, and tradeStatus reads the state back. SellerOrderActivity filters rows by status
 * through its tab buttons and its more menu. The menu entry it is opened from decides which tab is
 * shown first.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.seller.SellerOrderActivity;
import com.app.ztc_buyer_android.a.seller.TradeSellerDetailedActivity;
import com.app.ztc_buyer_android.a.seller.TuikuanShouhouSellerActivity;
import com.app.ztc_buyer_android.bean.TradeParentBean;

import host.Host;

/** The shop's orders per tab, shipped and closed; an order's detail; the refund list. */
public class SellerOrdersTest extends SellerTest {

	@Test
	public void ordersAreShippedAndClosedFromTheirTabs() throws Exception {
		String unpaid = placeOrder("2", 1, "2");
		SellerOrderActivity orders = fromMenu(R.id.ll_ddgl, SellerOrderActivity.class);
		waitForRows(orders, "等待买家付款", "老茶客", "卖家已经发货", "等待卖家发货");
		click(orders, R.id.btn_dfh);
		waitForRows(orders, "坚果礼盒 1kg");
		click(shownRow(orders, "坚果礼盒 1kg").findViewById(R.id.btn_dfh_fh));
		answer("发货确认", "确定");
		// The shipped trade leaves this tab, which is then empty.
		waitForRows(orders);
		assertEquals("4", tradeStatus("1"));
		click(orders, R.id.btn_dfk);
		waitForRows(orders, "手工黄油饼干 500g");
		// Closing the unpaid trade sets its status to "8", which is checked below.
		click(shownRow(orders, "手工黄油饼干 500g").findViewById(R.id.btn_dfk_delete));
		answer("关闭交易", "确定");
		waitForRows(orders);
		assertEquals("8", tradeStatus(unpaid));
		click(orders, R.id.btn_gd);
		popup("已关闭");
		waitForRows(orders, "卖家或买家主动关闭交易");
	}

	@Test
	public void detailShowsTheOrderAndShipsIt() throws Exception {
		SellerOrderActivity orders = fromMenu(R.id.ll_dfh, SellerOrderActivity.class);
		waitForRows(orders, "坚果礼盒 1kg");
		tapRow(shownRow(orders, "坚果礼盒 1kg"));
		TradeSellerDetailedActivity detail = Host.next(TradeSellerDetailedActivity.class);
		waitForText(detail, R.id.tv_user, "张三");
		assertEquals("北京市北京市朝阳区朝阳路1号院2号楼301", text(detail, R.id.tv_address));
		assertEquals("等待卖家发货 小买家 订单编号：1 积分支付 590", text(detail, R.id.tv_status) + " " + text(detail, R.id.shop_nick)
				+ " " + text(detail, R.id.tv_ddh) + " " + text(detail, R.id.tv_paytype) + " " + text(detail, R.id.tv_point));
		click(detail, R.id.btn_dfh_fh);
		answer("发货确认", "确定");
		waitForFinish(detail);
		assertEquals("4", tradeStatus("1"));
		waitForRows(orders);
	}

	@Test
	public void refundListShowsTheShopsRefundTrades() throws Exception {
		TuikuanShouhouSellerActivity refunds = fromMenu(R.id.ll_tksh, TuikuanShouhouSellerActivity.class);
		waitForRows(refunds, "明前绿茶 250g");
		waitForLoad();
	}

	@Test
	public void refundListThatCannotLoadSaysSo() throws Exception {
		MyActivity menu = sellerMenu();
		networkDown();
		click(shown(menu.getWindow().getDecorView(), R.id.ll_tksh));
		TuikuanShouhouSellerActivity refunds = Host.next(TuikuanShouhouSellerActivity.class);
		// Opened with the network down, the refund list shows the network alert and then no rows.
		closeAlert("获取信息失败，请检查网络是否正常");
		waitForLoad();
		waitForRows(refunds);
	}

	@Test
	public void eachTabListsTheTradesOfItsStatus() throws Exception {
		String unpaid = placeOrder("2", 1, "2");
		String closed = placeOrder("3", 1, "1");
		// These server calls put trades into each state before the list opens, so every tab has
		// known content to show.
		server("type", "cancel_trade", "id", closed);
		server("type", "seller_consign", "id", "1");
		server("type", "Confirm_trade", "id", "2");
		SellerOrderActivity orders = fromMenu(R.id.ll_yfh, SellerOrderActivity.class);
		waitForRows(orders, "卖家已经发货");
		click(orders, R.id.btn_qb);
		waitForRows(orders, "卖家或买家主动关闭交易", "等待买家付款", "老茶客", "交易成功", "卖家已经发货");
		click(orders, R.id.btn_dfk);
		waitForRows(orders, "等待买家付款");
		click(orders, R.id.btn_dfh);
		// Trade 1 was shipped by the server call above, so the tab for trades awaiting shipping is
		// empty.
		waitForRows(orders);
		click(orders, R.id.btn_tk);
		waitForRows(orders, "老茶客");
		click(orders, R.id.btn_gd);
		popup("已完成");
		waitForRows(orders, "交易成功");
		click(orders, R.id.btn_gd);
		popup("已关闭");
		waitForRows(orders, "卖家或买家主动关闭交易");
		// Moving between tabs changes no trade, so the unpaid one keeps status "1".
		assertEquals("1", tradeStatus(unpaid));
	}

	@Test
	public void rowTotalsCountEachLinesQuantity() throws Exception {
		placeOrder("1", 3, "0");
		SellerOrderActivity orders = fromMenu(R.id.ll_dfh, SellerOrderActivity.class);
		// Each row totals its own quantity: three units at 590 points make 1770.
		waitForRows(orders, "x3 积分支付 共3件单品,合计 1770", "x1 积分支付 共1件单品,合计 590");
		click(orders, R.id.btn_gd);
		popup("已发货");
		waitForRows(orders, "x2 支付宝支付 共2件单品,合计 ￥51.00");
	}

	/** The detail as a row opens it, for a trade the server lists, created long enough ago. */
	@Test
	public void detailCountsDownTheMinutesLeft() throws Exception {
		String unpaid = placeOrder("2", 1, "2");
		// Created 72 * 60 - 20 minutes ago, the unpaid trade has 20 minutes of a 72-hour window
		// left before it closes. Trade "2" counts down a 360-hour window instead.
		assertEquals("还有20分钟关闭交易", text(detail(unpaid, 72 * 60 - 20), R.id.tv_status_info));
		assertEquals("还剩59分钟自动确认", text(detail("2", 360 * 60 - 59), R.id.tv_status_info));
		// At 300 hours into the 360-hour window, 60 hours are left, shown as 2 days 12 hours.
		assertEquals("还剩2天12小时自动确认", text(detail("2", 300 * 60), R.id.tv_status_info));
	}

	private TradeSellerDetailedActivity detail(String id, int minutesAgo) throws Exception {
		TradeParentBean bean = null;
		// Finds the trade in the shop's list under status "100" and turns its JSON into the same
		// bean the list passes on.
		for (Object trade : server("type", "get_seller_trade_list", "shop_id", "1", "status", "100").getJSONArray("Trade_list"))
			if (((JSONObject) trade).getString("id").equals(id))
				bean = JSON.parseObject(trade.toString(), TradeParentBean.class);
		// The extra 30000 ms puts the creation time half a minute past a whole-minute mark, so a
		// few seconds of test run time cannot change the counted minutes.
		bean.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L - 30000)));
		return Host.open(TradeSellerDetailedActivity.class, new Intent(Host.app(), TradeSellerDetailedActivity.class).putExtra("bean", bean));
	}

	@Test
	public void failedShippingShowsWhy() throws Exception {
		SellerOrderActivity orders = fromMenu(R.id.ll_dfh, SellerOrderActivity.class);
		waitForRows(orders, "坚果礼盒 1kg");
		// Trade 1 is shipped on the server while the list still shows it waiting, so the row's
		// button acts on an order that has already changed.
		server("type", "seller_consign", "id", "1");
		click(shownRow(orders, "坚果礼盒 1kg").findViewById(R.id.btn_dfh_fh));
		answer("发货确认", "确定");
		closeAlert("订单状态已改变，不能发货");
		// Pressing the same button with no network gives the network alert instead.
		networkDown();
		click(shownRow(orders, "坚果礼盒 1kg").findViewById(R.id.btn_dfh_fh));
		answer("发货确认", "确定");
		closeAlert("获取信息失败，请检查网络是否正常");
	}
}
