package com.app.ztc_buyer_android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.LocalImageActivity;

import host.Host;
import kankan.wheel.widget.activity.CitiesActivity;
import stubserver.StubServer;

/**
 * The device around the account, home and side screens: its camera and picture gallery (answered here), the
 * area picker, the screens embedded by the registration hosts, and the app's alert dialogs.
 */
public abstract class CoreTest extends AppTest {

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
				out.putParcelable(Intent.EXTRA_STREAM, add(arg));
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

	/** Adds a picture file to the gallery and returns its content Uri. */
	static Uri add(String path) {
		gallery.add(path);
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.size() + "");
	}

	/** The file of a gallery picture's content Uri. */
	static File file(Uri uri) {
		return new File(gallery.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
	}

	@Before
	public void setUpDevice() {
		gallery.clear();
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Media.class).create(info);
	}

	/** Starts the app logged in and opens the "my" tab. */
	MyActivity myPage(String account, String password) throws Exception {
		MainBottomActivity shell = startApp(account, password);
		click(shell, R.id.ll_wd);
		return tab(shell, MyActivity.class);
	}

	/** A JPEG picture of one colour written to the file. */
	static File jpeg(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The colour of a picture the server stored (or its seed file), fetched as the app fetches uploads. */
	static int serverPictureColor(String name) throws Exception {
		URL url = new URL("http://server.example/365ZTC_WebServer/uploadfiles/" + name);
		Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The colour a photo slot shows. */
	static int shownColor(Activity activity, int slot) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Whether two colours are the same but for JPEG's rounding. */
	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	/** Clicks the photo slot, chooses 拍照, and takes a picture with the system camera. */
	static void takePhoto(Activity caller, int slot, int color) throws Exception {
		click(caller, slot);
		chooseItem(0);
		CameraAty camera = Host.next(CameraAty.class);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		jpeg(file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), color);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Host.deliverResult(caller, camera.getIntent(), camera);
	}

	/** Clicks the photo slot, chooses 本地照片, and picks a new gallery picture. */
	static void pickPhoto(Activity caller, int slot, int color) throws Exception {
		File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/pic" + (gallery.size() + 1) + ".jpg"), color);
		Uri uri = add(picture.getAbsolutePath());
		click(caller, slot);
		chooseItem(1);
		LocalImageActivity picker = Host.next(LocalImageActivity.class);
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Host.deliverResult(caller, picker.getIntent(), picker);
	}

	/** Chooses an item of the latest list dialog (the photo source). */
	static void chooseItem(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		Host.pump();
	}

	/** Picks province, city and district in the area picker the caller opened, and confirms. */
	static void chooseArea(Activity caller, String... names) throws Exception {
		CitiesActivity cities = Host.next(CitiesActivity.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup lists = (ViewGroup) root.getChildAt(0);
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) lists.getChildAt(i);
			for (int p = 0; p < list.getCount(); p++)
				if (list.getItemAtPosition(p).equals(names[i]))
					list.performItemClick(null, p, p);
		}
		click(root.getChildAt(1));
		Host.deliverResult(caller, cities.getIntent(), cities);
	}

	/** The step a registration host (RegisterActivity, UpdateActivity) embeds. */
	static <T extends Activity> T step(ActivityGroup host, Class<T> cls) {
		return cls.cast(host.getLocalActivityManager().getActivity(cls.getSimpleName()));
	}

	/** Waits until the step is the one the host shows. */
	static <T extends Activity> T waitForStep(final ActivityGroup host, final Class<T> cls) throws Exception {
		waitFor("step " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Activity step = step(host, cls);
				ViewGroup layout = (ViewGroup) host.findViewById(R.id.layoutmain);
				return step != null && layout.getChildCount() == 1 && layout.getChildAt(0) == step.getWindow().getDecorView();
			}
		});
		return step(host, cls);
	}

	/** Waits for the verify code the server sent to the phone, and returns it. */
	static String verifyCode(final String tel) throws Exception {
		waitFor("the verify code for " + tel, new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.lastVerifyCode(tel) != null;
			}
		});
		return StubServer.lastVerifyCode(tel);
	}

	/** Waits for the app's alert (MyAlertDialog) with this message, and returns it. */
	static Dialog waitForAlert(final String message) throws Exception {
		waitFor("alert " + message, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				View v = d == null ? null : d.findViewById(R.id.tv_message);
				return d != null && d.isShowing() && v != null && message.equals(((TextView) v).getText().toString());
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the activity is finishing. */
	static void waitForFinish(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** A finger pull on the view: down at fromY, two moves to toY, up; the frames between them run. */
	static void pull(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 10, ys[i], 0));
			Host.pump();
		}
	}
}
