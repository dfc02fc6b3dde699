package com.app.ztc_buyer_android;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;
import com.app.ztc_buyer_android.a.yzl.YZLActivity;
import com.app.ztc_buyer_android.util.HttpManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import host.Host;
import stubserver.StubServer;

/** Shared steps of the buying tests (jobs 13 to 26). */
public abstract class BuyerTest extends AppTest {

	/** The billing stand-ins keep what a test set for the next ones: back to unpaid. */
	@After
	public void unpaid() {
		PayTask.setTestResultStatus(null);
		PayActivity.setTestPayResult(null);
		WXAPIFactory.setTestPaid(false);
	}

	/** From the home tab: 业主乐, 菜篮子, then the level-3 category shown with this name. */
	protected GoodsListActivity categoryGoods(MainBottomActivity shell, String category) throws Exception {
		click(tab(shell, MainActivity.class), R.id.ll_yzl);
		click(Host.next(YZLActivity.class), R.id.ll_clz);
		CategoryActivity categories = Host.next(CategoryActivity.class);
		waitForText(categories.findViewById(R.id.listView_right), category);
		tapText(categories.findViewById(R.id.listView_right), category);
		return Host.next(GoodsListActivity.class);
	}

	/** From the home tab through the category 坚果 to the detail of 坚果礼盒 1kg. */
	protected GoodsDetailedActivity nutsDetail(MainBottomActivity shell) throws Exception {
		GoodsListActivity list = categoryGoods(shell, "坚果");
		waitForText(list, "坚果礼盒 1kg");
		tapRow((AbsListView) list.findViewById(R.id.xlistview), rowWith((AbsListView) list.findViewById(R.id.xlistview), "坚果礼盒 1kg"));
		GoodsDetailedActivity detail = Host.next(GoodsDetailedActivity.class);
		waitForText(detail, "精选坚果");
		return detail;
	}

	/** From the shell's "my" tab, the BuyerFragment row with this id. */
	protected void myRow(MainBottomActivity shell, int id) {
		click(shell, R.id.ll_wd);
		click(tab(shell, MyActivity.class), id);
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
		click(popup().findViewById(button));
	}

	/** Asks the replacement server directly (type and fields), as the app posts to it. */
	protected static JSONObject server(String... kv) throws Exception {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2)
			pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return new JSONObject(HttpManager.posturl(pairs, "http://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8"));
	}

	/** Places, as the order screen does, an unpaid Alipay trade of one 坚果礼盒 1kg; returns its id. */
	protected static String unpaidTrade() throws Exception {
		return server("type", "buyer_save_trade", "buyer_id", "1", "seller_id", "2", "shop_id", "1", "pay_type", "2",
				"total_fee", "59.00", "total_point", "590", "payment", "59.00", "pay_point", "0", "user_address_id", "1",
				"sub_order_list", "1∈1∈59.0∈590∈坚果礼盒 1kg∈59.00∈590", "shop_cart_id_list", "").getString("Msg").split(",")[0];
	}

	/** The buyer's trades on the server, as the buyer's list gives them. */
	protected static JSONArray trades() throws Exception {
		return server("type", "get_buyer_trade_list", "buyer_id", "1", "status", "100").getJSONArray("Trade_list");
	}

	/** The server's record of a trade, as the buyer's list gives it. */
	protected static JSONObject trade(String id) throws Exception {
		JSONArray list = trades();
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("id").equals(id))
				return list.getJSONObject(i);
		return null;
	}

	/** The buyer's trade placed last. */
	protected static JSONObject latestTrade() throws Exception {
		JSONArray list = trades();
		JSONObject latest = null;
		for (int i = 0; i < list.length(); i++)
			if (latest == null || Integer.parseInt(list.getJSONObject(i).getString("id")) > Integer.parseInt(latest.getString("id")))
				latest = list.getJSONObject(i);
		return latest;
	}

	/** The records of one list of the server's store (read in place; the server has no call for them). */
	@SuppressWarnings("unchecked")
	protected static List<Map<String, Object>> stored(String name) throws Exception {
		Object store = storeField();
		Method all = store.getClass().getDeclaredMethod("all", String.class);
		all.setAccessible(true);
		return (List<Map<String, Object>>) all.invoke(store, name);
	}

	/** Moves a trade's create_time back, as if it had been placed that many seconds ago. */
	protected static void placedSecondsAgo(String tradeId, long seconds) throws Exception {
		synchronized (storeField()) {
			for (Map<String, Object> t : stored("trades"))
				if (tradeId.equals(t.get("id")))
					t.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000)));
		}
	}

	private static Object storeField() throws Exception {
		Field f = StubServer.class.getDeclaredField("store");
		f.setAccessible(true);
		return f.get(null);
	}

	/** Lays the window out again, as the next frame would, so that lists make their rows. */
	protected static void layout(View view) {
		View root = view.getRootView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	/** The shown row of a list at this adapter position (header rows count). */
	protected static View row(AbsListView list, int position) {
		layout(list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first shown row under a list whose text holds this. */
	protected static View rowWith(AbsListView list, String text) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (Host.visibleText(child).contains(text))
				return child;
		}
		throw new AssertionError("no row with " + text + " in " + Host.visibleText(list));
	}

	/** Clicks a list row as a tap does: the row's own listener, else the list's item listener. */
	protected static void tapRow(AbsListView list, View row) {
		if (row.hasOnClickListeners())
			click(row);
		else {
			list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
			Host.pump();
		}
	}

	/** Taps the text shown under root: the click goes to the nearest view that listens for it. */
	protected static void tapText(View root, String text) {
		layout(root);
		View v = viewWithText(root, text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + Host.visibleText(root));
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && v != root)
			v = (View) v.getParent();
		click(v);
	}

	/** The first view under root (a group) whose text equals this. */
	protected static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = viewWithText(g.getChildAt(i), text);
				if (v != null)
					return v;
			}
		}
		return null;
	}

	/** The first view with this id under root that is shown (it and its parents visible). */
	protected static View shown(View root, int id) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root.getId() == id)
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), id);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The shown list (id xlistview) of a screen with tabs of lists. */
	protected static AbsListView shownList(Activity activity) throws Exception {
		final View root = activity.getWindow().getDecorView();
		waitFor("a shown list", new Callable<Boolean>() {
			public Boolean call() {
				layout(root);
				return shown(root, R.id.xlistview) != null;
			}
		});
		return (AbsListView) shown(root, R.id.xlistview);
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(Host.app()).getLatestPopupWindow().getContentView();
	}

	/** Waits until the shown text under the view holds this. */
	protected static void waitForText(final View root, final String expected) throws Exception {
		waitFor("text " + expected, new Callable<Boolean>() {
			public Boolean call() {
				layout(root);
				return Host.visibleText(root).contains(expected);
			}
		});
	}

	protected static void waitForText(Activity activity, String expected) throws Exception {
		waitForText(activity.getWindow().getDecorView(), expected);
	}

	/** Waits until the TextView with this id shows exactly this. */
	protected static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitFor(expected + " in view " + id, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits until the texts are shown under root in this order. */
	protected static void waitForOrder(final View root, final String... texts) throws Exception {
		waitFor("the order " + Arrays.toString(texts), new Callable<Boolean>() {
			public Boolean call() {
				layout(root);
				String shown = Host.visibleText(root);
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
				layout(root);
				return !Host.visibleText(root).contains(gone);
			}
		});
	}

	/** Waits until the view with this id has this visibility. */
	protected static void waitForVisibility(final Activity activity, final int id, final int visibility) throws Exception {
		waitFor("visibility of view " + id, new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id).getVisibility() == visibility;
			}
		});
	}

	/** Waits until the activity finishes (some screens finish from their request thread). */
	protected static void waitForFinish(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits for a shown MyAlertDialog (CommonUI.SetAlert) with this message. */
	protected static Dialog waitForAlert(final String message) throws Exception {
		waitFor("alert " + message, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
				return d != null && d.isShowing() && tv != null && message.equals(tv.getText().toString());
			}
		});
		return ShadowDialog.getLatestDialog();
	}
}
