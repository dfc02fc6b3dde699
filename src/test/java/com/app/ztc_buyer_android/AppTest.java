package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.service.XMPPService;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.LocalImageActivity;

import host.Host;
import kankan.wheel.widget.activity.CitiesActivity;
import stubserver.StubServer;

/** The app as its users run it: from StartActivity, against the replacement servers (start/host). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Where the replacement server keeps the pictures it was sent (and its seed pictures). */
	protected static final String UPLOADS = "http://server.example/365ZTC_WebServer/uploadfiles/";

	/** The pictures of the device's gallery, by media id (position + 1). */
	static final List<String> gallery = new ArrayList<String>();

	/** The media provider: scan_file for the camera's file Uri, the _data of a gallery picture for the picker. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/** scan_file: the file joins the gallery; its content Uri is the answer. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if (method.equals("scan_file"))
				out.putParcelable(Intent.EXTRA_STREAM, addToGallery(arg));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			int id = Integer.parseInt(uri.getLastPathSegment());
			if (id >= 1 && id <= gallery.size())
				cursor.addRow(new Object[] { gallery.get(id - 1) });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The servers and a device with an empty gallery and its media provider, which a camera needs. */
	@Before
	public void setUpHost() throws Exception {
		Host.setUp();
		gallery.clear();
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Media.class).create(info);
	}

	/** Logins, orders, payments and the other data requests of a test all went through TLS. */
	@After
	public void noDataRequestWasPlainHttp() {
		assertEquals(new ArrayList<String>(), StubServer.plainRequests());
	}

	/**
	 * Waits until no chat login thread of XMPPService (its login, or the sleep before a retry) is left: the app and the
	 * connection it acts on are static, so it would act on a later test's. The retry it then posts to the main looper
	 * is dropped when Robolectric resets the looper after the test.
	 */
	@After
	public void waitForChatLogins() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith(XMPPService.class.getName() + "$"))
				thread.join();
	}

	/** Starts the app from its launcher, with a saved account when one is given, up to the main shell. */
	protected MainBottomActivity startApp(String account, String password) throws Exception {
		if (account != null) {
			Host.saveAccount(account, password);
		}
		Host.open(StartActivity.class);
		MainBottomActivity shell = Host.next(MainBottomActivity.class);
		if (account != null) {
			waitFor("the login", new Callable<Boolean>() {
				public Boolean call() {
					return MyApplication.getInstance().getUserinfo() != null;
				}
			});
		}
		return shell;
	}

	/** The activity the shell shows in a tab. */
	protected <T extends Activity> T tab(MainBottomActivity shell, Class<T> cls) {
		return cls.cast(shell.getLocalActivityManager().getActivity(cls.getSimpleName()));
	}

	/** Opens the shell's "my" tab. */
	protected MyActivity myTab(MainBottomActivity shell) {
		click(shell, R.id.ll_wd);
		return tab(shell, MyActivity.class);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		Host.pump();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the shown TextView with this id under root. */
	protected static String text(View root, int id) {
		return ((TextView) shown(root, id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		Host.waitFor(what, condition);
	}

	/** Waits until the latest toast says this. */
	protected static void waitForToast(final String expected) throws Exception {
		waitFor("toast " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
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

	/** Waits until the shown TextView with this id under root shows exactly this. */
	protected static void waitForText(final View root, final int id, final String expected) throws Exception {
		waitFor(expected + " in view " + id, new Callable<Boolean>() {
			public Boolean call() {
				return shown(root, id) != null && expected.equals(text(root, id));
			}
		});
	}

	protected static void waitForText(Activity activity, int id, String expected) throws Exception {
		waitForText(activity.getWindow().getDecorView(), id, expected);
	}

	/** Waits until the view has this visibility. */
	protected static void waitForVisibility(final View view, final int visibility) throws Exception {
		waitFor("visibility of view " + view.getId(), new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		});
	}

	protected static void waitForVisibility(Activity activity, int id, int visibility) throws Exception {
		waitForVisibility(activity.findViewById(id), visibility);
	}

	/** Waits until the activity finishes (some screens finish from their request thread). */
	protected static void waitForFinish(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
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

	/** The first view with this id under root that is shown (it and its parents visible), or null. */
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

	/** The first shown TextView under root whose text is this, or null. */
	protected static TextView viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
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

	/** Dispatches a touch event at (x, y) of the view. */
	protected static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The shown lists (ListView) under root. */
	protected static List<ListView> shownLists(View root) {
		List<ListView> lists = new ArrayList<ListView>();
		collectLists(root, lists);
		return lists;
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

	/** The list of the screen that shows (its fragment and itself not hidden), or null. */
	protected static ListView shownList(Activity screen) {
		List<ListView> lists = shownLists(screen.getWindow().getDecorView());
		if (lists.size() > 1)
			throw new AssertionError(lists.size() + " lists show");
		return lists.isEmpty() ? null : lists.get(0);
	}

	/**
	 * The rows with content of a list (without its headers and footers), the list laid out alone, wide as a phone
	 * and tall enough for all its rows.
	 */
	protected static List<View> contentRows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount())
				rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The view of a row with content (0 = the first after the headers), scrolled into view. */
	protected static View row(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
			list.setSelection(position);
		Host.pump();
		contentRows(list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first row with content of a list whose shown texts hold this. */
	protected static View rowWith(ListView list, String text) {
		for (View row : contentRows(list))
			if (Host.visibleText(row).contains(text))
				return row;
		throw new AssertionError("no row with " + text + " in " + Host.visibleText(list));
	}

	/** Taps a row of a list as a user does: the row's own click listener, else the list's item listener. */
	protected static void tapRow(View row) {
		if (row.hasOnClickListeners())
			click(row);
		else {
			ListView list = (ListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
			Host.pump();
		}
	}

	/** The app's showing alert (MyAlertDialog) with this title and this message, each unless null; the latest, or null. */
	protected static Dialog alert(String title, String message) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			if (d.isShowing() && d.findViewById(R.id.tv_title) != null && (title == null || title.equals(text(d, R.id.tv_title)))
					&& (message == null || message.equals(text(d, R.id.tv_message))))
				return d;
		}
		return null;
	}

	/** Waits for the app's alert (MyAlertDialog, CommonUI.SetAlert) with this message, and returns it. */
	protected static Dialog waitForAlert(final String message) throws Exception {
		waitFor("alert " + message, new Callable<Boolean>() {
			public Boolean call() {
				return alert(null, message) != null;
			}
		});
		return alert(null, message);
	}

	/** Waits for the app's alert titled with the app's name with this message, and closes it with its button. */
	protected static void closeAlert(final String message) throws Exception {
		final String title = Host.app().getString(R.string.app_name);
		waitFor("alert " + message, new Callable<Boolean>() {
			public Boolean call() {
				return alert(title, message) != null;
			}
		});
		click(alert(title, message).findViewById(R.id.btn_only));
	}

	/** Chooses an item of the latest list dialog (e.g. the photo source). */
	protected static void chooseItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		Host.pump();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(Host.app()).getLatestPopupWindow().getContentView();
	}

	/** Taps the button with this id in the popup window the app shows last. */
	protected static void popup(int id) {
		click(popup().findViewById(id));
	}

	/** Taps the item with this text in the popup window the app shows last. */
	protected static void popup(String text) {
		tapText(popup(), text);
	}

	/** Picks province, city and district in the area picker (CitiesActivity) the caller has started, and hands it back. */
	protected static void pickArea(Activity caller, String province, String city, String district) throws Exception {
		CitiesActivity cities = Host.next(CitiesActivity.class);
		List<ListView> lists = shownLists(cities.getWindow().getDecorView());
		String[] names = { province, city, district };
		for (int i = 0; i < 3; i++) {
			ListView list = lists.get(i);
			int position = -1;
			for (int p = 0; p < list.getCount(); p++)
				if (names[i].equals(list.getItemAtPosition(p)))
					position = p;
			list.performItemClick(null, position, position);
			Host.pump();
		}
		click(viewWithText(cities.getWindow().getDecorView(), "确定"));
		Host.deliverResult(caller, cities.getIntent(), cities);
	}

	/** A local port nothing listens on. */
	protected static int closedPort() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return closed.getLocalPort();
	}

	/** Points the app at a closed port, as if the network were down. */
	protected static void networkDown() throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		System.setProperty("https.proxyPort", System.getProperty("http.proxyPort"));
	}

	/** The network is back: the app reaches the replacement servers again. */
	protected static void networkUp() {
		StubServer.installProxy();
	}

	/** GET through the proxy, as the app's image loader and player do; the body. */
	protected static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** A request to the replacement server as the app makes it (a form POST to getInfo.aspx: type and fields); its reply. */
	protected static JSONObject server(String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "utf-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("https://server.example/365ZTC_WebServer/getInfo.aspx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("utf-8"));
		out.close();
		InputStream in = c.getInputStream();
		try {
			return JSON.parseObject(new String(in.readAllBytes(), "utf-8"));
		} finally {
			in.close();
		}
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

	/** Adds a picture file to the gallery and returns its content Uri. */
	static Uri addToGallery(String path) {
		gallery.add(path);
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.size() + "");
	}

	/** The file of a gallery picture's content Uri. */
	static File galleryFile(Uri uri) {
		return new File(gallery.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
	}

	/** A small real picture on the device's storage (PNG for a .png name, else JPEG), as a camera or gallery leaves it. */
	protected static String picture(String name, int rgb) throws Exception {
		return writePicture(new File(new File(Environment.getExternalStorageDirectory(), "DCIM"), name), rgb);
	}

	/** Writes a 48x32 picture of one colour (PNG for a .png name, else JPEG) to the file; its path. */
	private static String writePicture(File file, int rgb) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 32; y++)
				image.setRGB(x, y, rgb);
		ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
		return file.getAbsolutePath();
	}

	/**
	 * The system camera answers the capture the activity started: it writes a picture of this colour where the
	 * capture asks (a gallery Uri, which the media provider made of the app's file Uri) and returns RESULT_OK. The
	 * path of the picture.
	 */
	protected static String answerCamera(Activity activity, int rgb) throws Exception {
		Intent capture = Host.nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		String photo = writePicture(galleryFile((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), rgb);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		return photo;
	}

	/**
	 * Takes a picture through CameraAty, which the screen has started: the system camera writes the picture
	 * where CameraAty asked, and CameraAty hands it back. The path of the picture.
	 */
	protected static String takePhoto(Activity screen, int rgb) throws Exception {
		CameraAty camera = Host.next(CameraAty.class);
		String photo = answerCamera(camera, rgb);
		Host.deliverResult(screen, camera.getIntent(), camera);
		return photo;
	}

	/** Picks a picture in the picture picker (LocalImageActivity) the caller has started, from the system's gallery. */
	protected static void pickFromGallery(Activity caller, Uri picture) throws Exception {
		LocalImageActivity picker = Host.next(LocalImageActivity.class);
		Intent pick = Host.nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Host.deliverResult(caller, picker.getIntent(), picker);
	}
}
