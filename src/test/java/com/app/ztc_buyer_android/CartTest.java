/*
 * Runs the buyer's cart end to end: the app is started signed in, and lines are added through the
 * app or straight through server(). The tests check the screen's totals and the server's stored
 * counts. waitForCartCount polls get_shop_cart until the first line's count matches. The network
 * is cut and restored to check that failed requests raise getinfo_error and are not shown as done.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;

import host.Host;

/** The cart tab and the cart screen: counts, delete, select (one, all, the 全选 box), checkout. */
public class CartTest extends BuyerTest {

	@Test
	public void cartTabCountsSelectsAllAndChecksOut() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		// These lines are written on the server before the tab opens, so the tab's first load
		// shows them.
		server("type", "add_shop_cart", "buyer_id", "1", "shop_id", "1", "item_id", "1", "price", "59.00", "count", "1");
		server("type", "add_shop_cart", "buyer_id", "1", "shop_id", "1", "item_id", "3", "price", "128.00", "count", "1");
		ShoppingCartActivity cart = cartTab(shell);
		ListView list = (ListView) cart.findViewById(R.id.shopShow);
		waitForText(list, "x2");
		click(row(list, 0).findViewById(R.id.edit));
		click(row(list, 1).findViewById(R.id.add));
		// The count is checked on the server, not on screen, so the add must have reached it.
		waitForCartCount("3");
		click(row(list, 1).findViewById(R.id.sec));
		waitForCartCount("2");
		// a count change the server did not get is told, not shown as done
		networkDown();
		click(row(list, 1).findViewById(R.id.add));
		closeAlert(Host.app().getString(R.string.getinfo_error));
		// networkUp reinstalls the proxy, so the following decrement reaches the server again.
		networkUp();
		click(row(list, 1).findViewById(R.id.sec));
		waitForCartCount("2");
		click(row(list, 0).findViewById(R.id.edit));
		click(row(list, 1).findViewById(R.id.itemSelect));
		// the list as tall as two rows and a half, so that the last rows are off screen
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 250);
		// The total counts rows laid out off screen too. In this test's expected values the points
		// are ten times the money (2380 for ￥238.00), as 590 is for ￥59.00 in the next test.
		click(cart, R.id.allSelect);
		assertEquals("￥238.00", text(cart, R.id.totalMoney));
		assertEquals("2380", text(cart, R.id.sroce));
		// A second click on 全选 clears every selection.
		click(cart, R.id.allSelect);
		assertEquals("￥0.00", text(cart, R.id.totalMoney));
		click(cart, R.id.allSelect);
		// Checking out opens the order confirmation with the same sum and all four pieces.
		click(cart, R.id.balance);
		OrderConfirmationActivity order = Host.next(OrderConfirmationActivity.class);
		assertEquals("￥238.00", text(order, R.id.sumPrice));
		waitForText(order, "共4件单品,合计");
		waitForText(order, "x2");
	}

	@Test
	public void cartScreenSelectsDeletesAndChecksOut() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		GoodsDetailedActivity detail = nutsDetail(shell);
		click(detail, R.id.add_gwc);
		waitForToast("亲,商品已经添加到购物车");
		click(detail, R.id.ll_gwc);
		ShoppingCartLocalActivity cart = Host.next(ShoppingCartLocalActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.shopShow);
		waitForText(list, "坚果礼盒 1kg");
		click(cart, R.id.balance);
		// Checking out with nothing selected only raises a toast and opens no order.
		waitForToast("你还未选中商品");
		CheckBox all = (CheckBox) cart.findViewById(R.id.allSelect);
		// a line checked before its shop is counted once
		click(rowWith(list, "坚果礼盒 1kg").findViewById(R.id.itemSelect));
		// Checking the shop after its only line is already checked makes 全选 checked; unchecking
		// the shop clears it again.
		click(row(list, 0).findViewById(R.id.shopCheck));
		assertTrue(all.isChecked());
		click(row(list, 0).findViewById(R.id.shopCheck));
		assertFalse(all.isChecked());
		click(rowWith(list, "坚果礼盒 1kg").findViewById(R.id.itemSelect));
		assertEquals("￥59.00", text(cart, R.id.totalMoney));
		assertEquals("590", text(cart, R.id.sroce));
		click(row(list, 0).findViewById(R.id.edit));
		click(row(list, 1).findViewById(R.id.deletebtn));
		// The delete goes through a request, so the test polls the server until one line is left.
		waitFor("the line deleted on the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server("type", "get_shop_cart", "buyer_id", "1").getJSONArray("Shop_cart_list").size() == 1;
			}
		});
		// 全选 after a delete leaves the deleted line out of the total
		click(cart, R.id.allSelect);
		assertEquals("￥59.00", text(cart, R.id.totalMoney));
		click(cart, R.id.balance);
		OrderConfirmationActivity order = Host.next(OrderConfirmationActivity.class);
		assertEquals("￥59.00", text(order, R.id.sumPrice));
		waitForText(order, "坚果礼盒 1kg");
	}

	/** A failed request shows getinfo_error on the cart tab. */
	@Test
	public void failedRequestShowsTheError() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		networkDown();
		click(shell, R.id.ll_gwc);
		closeAlert(Host.app().getString(R.string.getinfo_error));
		ShoppingCartActivity cart = tab(shell, ShoppingCartActivity.class);
		// After a failed load the empty-cart placeholder stays hidden.
		assertEquals(View.GONE, cart.findViewById(R.id.ll_empty).getVisibility());
		// a pulled refresh that fails ends its pull
		View pull = cart.findViewById(R.id.main_pull_refresh_view);
		// A downward drag of 400 pixels followed by a release starts a pull refresh, which shows
		// the refreshing label.
		touch(pull, MotionEvent.ACTION_DOWN, 5, 0);
		touch(pull, MotionEvent.ACTION_MOVE, 5, 100);
		touch(pull, MotionEvent.ACTION_MOVE, 5, 400);
		touch(pull, MotionEvent.ACTION_UP, 5, 400);
		assertEquals("正在刷新...", text(pull, R.id.pull_to_refresh_text));
		waitForAlert(Host.app().getString(R.string.getinfo_error));
		// Once the failure alert shows, the header is back at its idle label.
		assertEquals("下拉刷新", text(pull, R.id.pull_to_refresh_text));
	}

	private static void waitForCartCount(final String count) throws Exception {
		waitFor("cart count " + count, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONArray cart = server("type", "get_shop_cart", "buyer_id", "1").getJSONArray("Shop_cart_list");
				// Only the first line of the server's cart list is compared.
				return count.equals(cart.getJSONObject(0).getString("count"));
			}
		});
	}
}
