/*
 * Helpers shared by the account, home and side screen tests, built on AppTest's clicking, typing,
 * waiting and picture helpers. Photo slots are filled through the app's choice dialog, item 0 for
 * the camera and item 1 for the gallery. The resulting pictures are compared with COLORS by their
 * centre pixel, both on screen and as the server stored them. Registration hosts are
 * ActivityGroups whose steps are looked up by simple class name, and verify codes are read from
 * the stub server once it has recorded one.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import host.Host;
import stubserver.StubServer;

/**
 * Shared steps of the account, home and side screen tests: the photo slots (camera or gallery), the pictures the
 * server stored, the screens embedded by the registration hosts, and the verify codes sent.
 */
public abstract class CoreTest extends AppTest {

	/** The colours of the seven pictures a seller's application sends, in the order assertPictures reads them. */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY };

	/** Starts the app logged in and opens the "my" tab. */
	MyActivity myPage(String account, String password) throws Exception {
		return myTab(startApp(account, password));
	}

	/** The colour of a picture the server stored (or its seed file), fetched as the app fetches uploads. */
	static int serverPictureColor(String name) throws Exception {
		byte[] picture = fetch(UPLOADS + name);
		Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		// Only the centre pixel is sampled, so each picture is judged by a single colour.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The colour a photo slot shows. */
	static int shownColor(Activity activity, int slot) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Whether two colours are the same but for JPEG's rounding. */
	static boolean near(int a, int b) {
		// Each channel may differ by at most 15: red 255 against 240 passes, against 239 fails.
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	/** The seller's pictures as the server stored them (user: head, three ID cards; shop: logo, licence, tax) are COLORS. */
	static void assertPictures(JSONObject user, JSONObject shop) throws Exception {
		String[] pictures = { user.getString("head_pic_path"), user.getString("id_card_pic1_path"), user.getString("id_card_pic2_path"),
				user.getString("id_card_pic3_path"), shop.getString("logo_path"), shop.getString("business_path"), shop.getString("tax_path") };
		// Entry i of pictures is compared with COLORS[i], so this order must match the order in
		// which the pictures were made.
		for (int i = 0; i < pictures.length; i++)
			assertTrue("picture " + i, near(COLORS[i], serverPictureColor(pictures[i])));
	}

	/** Clicks the photo slot, chooses 拍照, and takes a picture with the system camera. */
	static void takePhoto(Activity caller, int slot, int color) throws Exception {
		click(caller, slot);
		chooseItem(0);
		takePhoto(caller, color);
	}

	/** Clicks the photo slot, chooses 本地照片, and picks a new gallery picture. */
	static void pickPhoto(Activity caller, int slot, int color) throws Exception {
		// The file goes into the gallery before the slot is clicked; its name counts on from the
		// gallery's size (pic3.jpg when two are there), so every pick is a new file.
		Uri uri = addToGallery(picture("pic" + (gallery.size() + 1) + ".jpg", color));
		click(caller, slot);
		chooseItem(1);
		pickFromGallery(caller, uri);
	}

	/** Fills photo slots with COLORS from this one on: the even ones taken with the camera, the odd ones picked. */
	static void fillPhotos(Activity step, int firstColor, int... slots) throws Exception {
		for (int i = 0; i < slots.length; i++) {
			// The colour index, not the slot index, picks camera or gallery: from firstColor 3 the
			// slots get colours 3 (gallery), 4 (camera) and 5 (gallery); firstColor plus the
			// number of slots must not exceed 7.
			int color = firstColor + i;
			if (color % 2 == 0)
				takePhoto(step, slots[i], COLORS[color]);
			else
				pickPhoto(step, slots[i], COLORS[color]);
		}
	}

	/** The step a registration host (RegisterActivity, UpdateActivity) embeds. */
	static <T extends Activity> T step(ActivityGroup host, Class<T> cls) {
		// The host's LocalActivityManager keeps each step under its simple class name; the result
		// is null if that step was never started.
		return cls.cast(host.getLocalActivityManager().getActivity(cls.getSimpleName()));
	}

	/** Waits until the step is the one the host shows. */
	static <T extends Activity> T waitForStep(final ActivityGroup host, final Class<T> cls) throws Exception {
		waitFor("step " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Activity step = step(host, cls);
				ViewGroup layout = (ViewGroup) host.findViewById(R.id.layoutmain);
				// Shown means the step exists and its window's decor view is the only child of
				// layoutmain.
				return step != null && layout.getChildCount() == 1 && layout.getChildAt(0) == step.getWindow().getDecorView();
			}
		});
		return step(host, cls);
	}

	/** Waits for the verify code the server sent to the phone, and returns it. */
	static String verifyCode(final String tel) throws Exception {
		waitFor("the verify code for " + tel, new Callable<Boolean>() {
			public Boolean call() {
				// Polls the stub server until it has recorded a code for this phone.
				return StubServer.lastVerifyCode(tel) != null;
			}
		});
		return StubServer.lastVerifyCode(tel);
	}

	/** Asks for a verify code (获取验证码) for the phone and types the code the server sent. */
	static void typeVerifyCode(Activity screen, String tel) throws Exception {
		click(screen, R.id.btn_hqyzm);
		type(screen, R.id.yzm, verifyCode(tel));
	}

	/** A finger pull on the view: down at fromY, two moves to toY, up; the frames between them run. */
	static void pull(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// fromY 100 and toY 500 give 100, 300, 500, 500; the events are 50 ms apart at x 10, and
		// the pump after each one lets the view react between them.
		int[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 10, ys[i], 0));
			Host.pump();
		}
	}
}
