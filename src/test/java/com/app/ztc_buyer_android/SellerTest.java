package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.seller.GoodsEditMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseMainActivity;

import host.Host;

/** The seller's side as the seed seller runs it: from the start through the seller menu of the "my" tab. */
public abstract class SellerTest extends AppTest {

	protected MainBottomActivity shell;

	/** The publish and edit drafts live in statics, which outlive a test in the same sandbox. */
	@Before
	public void clearDrafts() {
		new GoodsReleaseMainActivity().cleanCache();
		new GoodsEditMainActivity().cleanCache();
	}

	/** Starts the app with the seed seller's saved account and shows the seller menu of the "my" tab. */
	protected MyActivity sellerMenu() throws Exception {
		shell = startApp("seller", "seller123");
		click(shell, R.id.ll_wd);
		MyActivity my = tab(shell, MyActivity.class);
		click(my, R.id.rbtn_seller);
		return my;
	}

	/** Taps a row of the seller menu and opens the screen it starts. */
	protected <T extends Activity> T fromMenu(int row, Class<T> cls) throws Exception {
		click(shown(sellerMenu().getWindow().getDecorView(), row));
		return Host.next(cls);
	}

	/** The texts of the rows the shown list of the screen shows, one string a row; none while no list shows. */
	protected static List<String> shownRows(Activity screen) {
		List<String> texts = new ArrayList<String>();
		ListView list = shownList(screen);
		if (list != null)
			for (View row : rows(list))
				texts.add(Host.visibleText(row).replace('\n', ' '));
		return texts;
	}

	/** Waits until the shown list shows these rows (each row's texts contain its string), and no more. */
	protected static void waitForRows(final Activity screen, final String... expected) throws Exception {
		try {
			waitFor("rows", new Callable<Boolean>() {
				public Boolean call() {
					List<String> texts = shownRows(screen);
					if (texts.size() != expected.length)
						return false;
					for (int i = 0; i < expected.length; i++)
						if (!texts.get(i).contains(expected[i]))
							return false;
					return true;
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("rows " + shownRows(screen) + ", expected " + Arrays.toString(expected));
		}
	}

	/** The row of the shown list whose texts contain this text. */
	protected static View shownRow(Activity screen, String text) {
		ListView list = shownList(screen);
		if (list != null)
			for (View row : rows(list))
				if (Host.visibleText(row).contains(text))
					return row;
		throw new AssertionError("no row with " + text + " in " + shownRows(screen));
	}

	/** The list of the screen that shows (its fragment and itself not hidden), or null. */
	protected static ListView shownList(Activity screen) {
		List<ListView> lists = new ArrayList<ListView>();
		collectLists(screen.getWindow().getDecorView(), lists);
		if (lists.size() > 1)
			throw new AssertionError(lists.size() + " lists show");
		return lists.isEmpty() ? null : lists.get(0);
	}

	private static void collectLists(View view, List<ListView> lists) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof ListView)
			lists.add((ListView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectLists(((ViewGroup) view).getChildAt(i), lists);
	}

	/** The item rows of a list, laid out on a phone-sized screen, without its header and footer. */
	private static List<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount())
				rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** Taps a row itself, as the list reports a tap. */
	protected static void tapRow(View row) {
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Host.pump();
	}

	/** Waits for the app's dialog with this title (MyAlertDialog) and taps its button with this text. */
	protected static void answer(final String title, String button) throws Exception {
		waitFor("dialog " + title, new Callable<Boolean>() {
			public Boolean call() {
				return dialog(title) != null;
			}
		});
		Dialog dialog = dialog(title);
		for (int id : new int[] { R.id.btn_positive, R.id.btn_negative, R.id.btn_only }) {
			View b = dialog.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && button.equals(((TextView) b).getText().toString())) {
				click(b);
				return;
			}
		}
		throw new AssertionError("no button " + button + " in " + Host.visibleText(dialog.getWindow().getDecorView()));
	}

	/** Waits for the app's alert (titled with the app's name) with this message, and closes it with 确定. */
	protected static void waitForAlert(final String message) throws Exception {
		final String title = Host.app().getString(R.string.app_name);
		try {
			waitFor("alert " + message, new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = dialog(title);
					return d != null && message.equals(((TextView) d.findViewById(R.id.tv_message)).getText().toString());
				}
			});
		} catch (AssertionError e) {
			Dialog d = dialog(title);
			throw new AssertionError("no alert " + message + (d == null ? "" : "; shown: " + Host.visibleText(d.getWindow().getDecorView())));
		}
		answer(title, "确定");
	}

	/** Points the app at a closed port, as if the network were down. */
	protected static void networkDown() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
	}

	/** The showing dialog whose title is this, or null. */
	protected static Dialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && !(d instanceof ProgressDialog) && d.findViewById(R.id.tv_title) != null
					&& title.equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()))
				return d;
		}
		return null;
	}

	/** Waits until no wait dialog (ProgressDialog) shows. */
	protected static void waitForLoad() throws Exception {
		waitFor("the wait dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof ProgressDialog && d.isShowing())
						return false;
				return true;
			}
		});
	}

	/** Taps the button with this id in the popup window the app shows last. */
	protected static void popup(int id) {
		click(shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	/** Taps the item with this text in the popup window the app shows last. */
	protected static void popup(String text) {
		View item = find(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), text);
		if (item == null)
			throw new AssertionError("no " + text + " in the popup");
		click(item);
	}

	/** The shown view with this id under root (the buyer and seller menus share ids). */
	protected static View shown(View root, int id) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root.getId() == id)
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The shown TextView under root whose text is this, or null. */
	protected static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A request to the replacement server as the app makes it (a form POST to getInfo.aspx); its reply. */
	protected static JSONObject server(String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "utf-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/365ZTC_WebServer/getInfo.aspx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("utf-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		in.close();
		return JSON.parseObject(bytes.toString("utf-8"));
	}

	/**
	 * The seed buyer's order of count pieces of the seed shop's goods, placed as the buyer's app places it: pay
	 * type "0" pays with points at once (to ship), the others wait for payment. The new trade's id.
	 */
	protected static String placeOrder(String itemId, int count, String payType) throws Exception {
		JSONObject goods = server("type", "get_item_detail", "item_id", itemId).getJSONObject("Item");
		BigDecimal price = new BigDecimal(goods.getString("price"));
		int point = goods.getIntValue("point");
		String fee = price.multiply(new BigDecimal(count)) + "";
		String points = point * count + "";
		JSONObject reply = server("type", "buyer_save_trade", "buyer_id", "1", "seller_id", "2", "shop_id", "1", "pay_type",
				payType, "payment", payType.equals("0") ? "0" : fee, "total_fee", fee, "total_point", points, "pay_point",
				payType.equals("0") ? points : "0", "user_address_id", "1", "has_post_fee", "0", "post_fee", "0",
				"buyer_message", "", "shop_cart_id_list", "", "sub_order_list", itemId + "∈" + count + "∈" + fee + "∈"
						+ points + "∈" + goods.getString("title") + "∈" + price + "∈" + point);
		assertEquals(reply.toString(), "ok", reply.getString("Result"));
		return reply.getString("Msg").split(",")[0];
	}

	/** The trade's status as the server keeps it. */
	protected static String tradeStatus(String id) throws Exception {
		JSONObject reply = server("type", "get_trade_status", "id", id);
		assertEquals("ok", reply.getString("Result"));
		return reply.getString("Msg");
	}
}
