/*
 * Base class of the buyer tests, adding steps that walk the app from its shell to the category
 * goods list, the nuts detail, the cart tab and the order screen. It also reads the stub server's
 * trades directly and offers polling waits on what a view shows. The navigation steps build on
 * each other, as nutsDetail goes through categoryGoods. Each step waits for a known seeded text
 * before returning, so callers get a screen whose data has loaded. The trade helpers query
 * get_buyer_trade_list for buyer 1 with status 100 and search the result, while placedSecondsAgo
 * writes straight into the server's trades table.
 */
package com.app.ztc_buyer_android;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;
import com.app.ztc_buyer_android.a.yzl.YZLActivity;

import host.Host;
import stubserver.StubServer;

/** Shared steps of the buying tests. */
public abstract class BuyerTest extends AppTest {

	/** From the home tab: 业主乐, 菜篮子, then the level-3 category shown with this name. */
	protected GoodsListActivity categoryGoods(MainBottomActivity shell, String category) throws Exception {
		click(tab(shell, MainActivity.class), R.id.ll_yzl);
		click(Host.next(YZLActivity.class), R.id.ll_clz);
		CategoryActivity categories = Host.next(CategoryActivity.class);
		// The right list fills only after its request returns, so the test waits for the name
		// before tapping it; tapping earlier would find no text.
		waitForText(categories.findViewById(R.id.listView_right), category);
		tapText(categories.findViewById(R.id.listView_right), category);
		return Host.next(GoodsListActivity.class);
	}

	/** From the home tab through the category 坚果 to the detail of 坚果礼盒 1kg. */
	protected GoodsDetailedActivity nutsDetail(MainBottomActivity shell) throws Exception {
		GoodsListActivity list = categoryGoods(shell, "坚果");
		waitForText(list, "坚果礼盒 1kg");
		tapRow(rowWith((ListView) list.findViewById(R.id.xlistview), "坚果礼盒 1kg"));
		GoodsDetailedActivity detail = Host.next(GoodsDetailedActivity.class);
		// Waiting for the detail's description makes sure the detail's own request has finished
		// before callers click its buttons.
		waitForText(detail, "精选坚果");
		return detail;
	}

	/** From the shell's "my" tab, the BuyerFragment row with this id. */
	protected void myRow(MainBottomActivity shell, int id) {
		click(myTab(shell), id);
	}

	/** Opens the cart tab and waits for the seed cart line (手工黄油饼干 500g). */
	protected ShoppingCartActivity cartTab(MainBottomActivity shell) throws Exception {
		click(shell, R.id.ll_gwc);
		ShoppingCartActivity cart = tab(shell, ShoppingCartActivity.class);
		// The cart is ready only once the seed line is shown, so callers never act on a list that
		// is still empty.
		waitForText(cart.findViewById(R.id.shopShow), "手工黄油饼干 500g");
		return cart;
	}

	/** Buys 坚果礼盒 1kg now from its detail (Alipay preset), up to the order screen with its address. */
	protected OrderConfirmationActivity buyNow(GoodsDetailedActivity detail) throws Exception {
		click(detail, R.id.pay_xianjin);
		OrderConfirmationActivity order = Host.next(OrderConfirmationActivity.class);
		waitForText(order, "朝阳路1号院2号楼301");
		return order;
	}

	/** Picks a pay type (a button of the pay type popup) on the order screen. */
	protected static void payBy(OrderConfirmationActivity order, int button) {
		layout(order.getWindow().getDecorView());
		click(order, R.id.tv_paytype);
		popup(button);
	}

	/** The buyer's trades on the server, as the buyer's list gives them. */
	protected static JSONArray trades() throws Exception {
		return server("type", "get_buyer_trade_list", "buyer_id", "1", "status", "100").getJSONArray("Trade_list");
	}

	/** The server's record of a trade, as the buyer's list gives it. */
	protected static JSONObject trade(String id) throws Exception {
		JSONArray list = trades();
		// A linear search by id returns the first matching trade, or null when no trade has this
		// id.
		for (int i = 0; i < list.size(); i++)
			if (list.getJSONObject(i).getString("id").equals(id))
				return list.getJSONObject(i);
		return null;
	}

	/** The buyer's trade placed last. */
	protected static JSONObject latestTrade() throws Exception {
		JSONArray list = trades();
		JSONObject latest = null;
		for (int i = 0; i < list.size(); i++)
			if (latest == null || Integer.parseInt(list.getJSONObject(i).getString("id")) > Integer.parseInt(latest.getString("id")))
				latest = list.getJSONObject(i);
		return latest;
	}

	/** Moves a trade's create_time back, as if it had been placed that many seconds ago. */
	protected static void placedSecondsAgo(String tradeId, long seconds) {
		// The time is formatted as yyyy-MM-dd HH:mm:ss in the JVM's default time zone; for
		// example, seconds 3600 gives an hour before now.
		StubServer.update("trades", tradeId, "create_time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000)));
	}

	/** Waits for the shown list of a screen with tabs of lists, and returns it. */
	protected static ListView waitForList(final Activity activity) throws Exception {
		waitFor("a shown list", new Callable<Boolean>() {
			public Boolean call() {
				return shownList(activity) != null;
			}
		});
		// shownList is called once more after the wait, so the list returned is the one found by
		// the successful poll.
		return shownList(activity);
	}

	/** Waits until the texts are shown under root in this order. */
	protected static void waitForOrder(final View root, final String... texts) throws Exception {
		waitFor("the order " + Arrays.toString(texts), new Callable<Boolean>() {
			public Boolean call() {
				layout(root);
				String shown = Host.visibleText(root);
				// Each text must be found after the previous one's position; a missing text gives
				// -1, which is never above at, so the poll fails. indexOf finds a text's first
				// occurrence, so with texts A, B shown as "B A B" the order fails.
				int at = -1;
				for (String t : texts) {
					int next = shown.indexOf(t);
					if (next <= at)
						return false;
					at = next;
				}
				return true;
			}
		});
	}

	/** Waits until the text is no longer shown under root. */
	protected static void waitForNoText(final View root, final String gone) throws Exception {
		waitFor("no text " + gone, new Callable<Boolean>() {
			public Boolean call() {
				// Laying out root on each poll puts rows loaded since the last poll into the view
				// tree before its text is read.
				layout(root);
				return !Host.visibleText(root).contains(gone);
			}
		});
	}
}
