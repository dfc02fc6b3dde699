package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.seller.GoodsEditMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsTypeActivity;
import com.app.ztc_buyer_android.view.CameraAty;
import com.zhy.imageloader.LocalListImageActivity;

import host.Host;
import kankan.wheel.widget.activity.CitiesActivity;

/** The seller's side as the seed seller runs it: from the start through the seller menu of the "my" tab. */
public abstract class SellerTest extends AppTest {

	/** The publish and edit drafts live in statics, which outlive a test in the same sandbox. */
	@Before
	public void clearDrafts() {
		new GoodsReleaseMainActivity().cleanCache();
		new GoodsEditMainActivity().cleanCache();
	}

	/** Starts the app with the seed seller's saved account and shows the seller menu of the "my" tab. */
	protected MyActivity sellerMenu() throws Exception {
		MainBottomActivity shell = startApp("seller", "seller123");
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

	/** Waits until, loaded (no wait dialog), the shown list shows these rows (each row's texts contain its string), and no more. */
	protected static void waitForRows(final Activity screen, final String... expected) throws Exception {
		try {
			waitFor("rows", new Callable<Boolean>() {
				public Boolean call() {
					if (waiting())
						return false;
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
	private static ListView shownList(Activity screen) {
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

	/** A finger's tap on the view: down and up at its middle. */
	protected static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2);
		Host.pump();
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Long-presses a cell of the grid and drags it onto another. */
	protected static void drag(GridView grid, int from, int to) {
		View start = grid.getChildAt(from), end = grid.getChildAt(to);
		touch(grid, MotionEvent.ACTION_DOWN, start.getLeft() + start.getWidth() / 2, start.getTop() + start.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		touch(grid, MotionEvent.ACTION_MOVE, end.getLeft() + end.getWidth() / 2, end.getTop() + end.getHeight() / 2);
		touch(grid, MotionEvent.ACTION_UP, end.getLeft() + end.getWidth() / 2, end.getTop() + end.getHeight() / 2);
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

	/** Waits for the app's alert (titled with the app's name) with this message, and closes it with its button. */
	protected static void waitForAlert(final String message) throws Exception {
		final String title = Host.app().getString(R.string.app_name);
		waitFor("alert " + message, new Callable<Boolean>() {
			public Boolean call() {
				return dialog(title, message) != null;
			}
		});
		click(dialog(title, message).findViewById(R.id.btn_only));
	}

	/** Points the app at a closed port, as if the network were down. */
	protected static void networkDown() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
	}

	/** The showing dialog whose title is this, or null. */
	protected static Dialog dialog(String title) {
		return dialog(title, null);
	}

	/** The app's showing dialog (MyAlertDialog) with this title and, unless null, this message; or null. */
	private static Dialog dialog(String title, String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv_title) != null && title.equals(text(d, R.id.tv_title))
					&& (message == null || message.equals(text(d, R.id.tv_message))))
				return d;
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits until no wait dialog (ProgressDialog) shows. */
	protected static void waitForLoad() throws Exception {
		waitFor("the wait dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !waiting();
			}
		});
	}

	private static boolean waiting() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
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

	/** A small real picture on the device's storage (PNG for a .png name, else JPEG), as a camera or gallery leaves it. */
	protected static String picture(String name, int rgb) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(image(rgb), name.endsWith(".png") ? "png" : "jpg", file);
		return file.getAbsolutePath();
	}

	private static BufferedImage image(int rgb) {
		BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 32; y++)
				image.setRGB(x, y, rgb);
		return image;
	}

	/** Answers the picture picker (LocalListImageActivity) the screen has started, with these pictures ticked. */
	protected static void pick(Activity screen, String... paths) {
		Intent request = Host.nextIntent();
		assertEquals(LocalListImageActivity.class.getName(), request.getComponent().getClassName());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectedImages", new ArrayList<String>(Arrays.asList(paths))));
		Host.pump();
	}

	/**
	 * Takes a picture through CameraAty, which the screen has started: the system camera writes the picture
	 * where CameraAty asked, and CameraAty hands it back. The path of the picture.
	 */
	protected static String takePhoto(Activity screen, int rgb) throws Exception {
		CameraAty camera = Host.next(CameraAty.class);
		Intent capture = Host.nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(image(rgb), "jpg", photo);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Host.deliverResult(screen, camera.getIntent(), camera);
		return photo.getAbsolutePath();
	}

	/** Picks an area in the area picker (CitiesActivity) the screen has started, and hands it back. */
	protected static void pickArea(Activity screen, String province, String city, String area) throws Exception {
		CitiesActivity cities = Host.next(CitiesActivity.class);
		List<ListView> lists = new ArrayList<ListView>();
		collectLists(cities.getWindow().getDecorView(), lists);
		String[] names = { province, city, area };
		for (int i = 0; i < 3; i++) {
			ListView list = lists.get(i);
			int position = -1;
			for (int p = 0; p < list.getCount(); p++)
				if (names[i].equals(list.getItemAtPosition(p)))
					position = p;
			list.performItemClick(null, position, position);
			Host.pump();
		}
		click(find(cities.getWindow().getDecorView(), "确定"));
		Host.deliverResult(screen, cities.getIntent(), cities);
	}

	/** Chooses a category through the category search (GoodsTypeActivity) that the step's 类目 button opens. */
	protected static void chooseCategory(Activity step, String keyword, String row) throws Exception {
		click(step, R.id.btn_lm);
		GoodsTypeActivity types = Host.next(GoodsTypeActivity.class);
		type(types, R.id.searchkey, keyword);
		click(types, R.id.btn_search);
		waitForLoad();
		tapRow(shownRow(types, row));
		Host.deliverResult(step, types.getIntent(), types);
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

	/** The size and middle colour (to the nearest 0x33 a channel) of a picture the server keeps, e.g. "48x32 cc3333". */
	protected static String serverPicture(String path) throws Exception {
		BufferedImage image = ImageIO.read(new URL("http://server.example/365ZTC_WebServer/uploadfiles/" + path));
		int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
		StringBuilder colour = new StringBuilder();
		for (int shift = 16; shift >= 0; shift -= 8)
			colour.append(String.format("%02x", Math.round(((rgb >> shift) & 0xff) / 51f) * 51));
		return image.getWidth() + "x" + image.getHeight() + " " + colour;
	}

	/** The pictures of a list of the goods (major_pic_list, desc_pic_list) as the server keeps them, in their sort order. */
	protected static String pictures(JSONObject goods, String list) throws Exception {
		List<String> pictures = new ArrayList<String>();
		for (int sort = 1; sort <= goods.getJSONArray(list).size(); sort++)
			for (Object picture : goods.getJSONArray(list))
				if (((JSONObject) picture).getString("sort").equals(sort + ""))
					pictures.add(serverPicture(((JSONObject) picture).getString("path")));
		return pictures.toString();
	}

	/** The trade's status as the server keeps it. */
	protected static String tradeStatus(String id) throws Exception {
		JSONObject reply = server("type", "get_trade_status", "id", id);
		assertEquals("ok", reply.getString("Result"));
		return reply.getString("Msg");
	}
}
