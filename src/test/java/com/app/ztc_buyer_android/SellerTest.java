/*
 * Base class for the seller tests. Before each test it clears both goods drafts. Seller screens
 * are reached through sellerMenu and fromMenu, which log in the seed seller and tap a row of the
 * seller menu. Most helpers poll rather than read once: waitForRows, waitForAddressRows and
 * waitForLoad each wrap a condition in a Callable for waitFor, and an open ProgressDialog counts
 * as not yet loaded. Gesture helpers send MotionEvents through touch and then run Host.pump, so
 * queued UI work has run before the next assertion. Server checks fetch stored pictures from
 * UPLOADS and reduce each one to a size and a coarse middle colour, so they compare as plain
 * strings.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.net.URL;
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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.seller.GoodsEditMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsTypeActivity;
import com.zhy.imageloader.LocalListImageActivity;

import host.Host;

/** The seller's side as the seed seller runs it: from the start through the seller menu of the "my" tab. */
public abstract class SellerTest extends AppTest {

	/** The publish and edit drafts live in statics, which outlive a test in the same sandbox. */
	@Before
	public void clearDrafts() {
		// Both drafts are cleared before every test, whether or not the test opens these screens.
		// The instances are built only to reach cleanCache.
		new GoodsReleaseMainActivity().cleanCache();
		new GoodsEditMainActivity().cleanCache();
	}

	/** Starts the app with the seed seller's saved account and shows the seller menu of the "my" tab. */
	protected MyActivity sellerMenu() throws Exception {
		// The seller radio button switches the "my" tab to its seller menu. The same MyActivity is
		// returned so callers can find menu rows in its window.
		MyActivity my = myTab(startApp("seller", "seller123"));
		click(my, R.id.rbtn_seller);
		return my;
	}

	/** Taps a row of the seller menu and opens the screen it starts. */
	protected <T extends Activity> T fromMenu(int row, Class<T> cls) throws Exception {
		// Every call starts the app afresh through sellerMenu. The row is found with shown over
		// the whole window's decor view, so it must be visible in the menu.
		click(shown(sellerMenu().getWindow().getDecorView(), row));
		// The tap must have started a screen of type cls for Host.next to hand back.
		return Host.next(cls);
	}

	/** The texts of the rows the shown list of the screen shows, one string a row; none while no list shows. */
	protected static List<String> shownRows(Activity screen) {
		// Newlines inside a row become spaces, so a name and phone laid out on two lines read as
		// "name phone". When no list shows, the result is an empty list, never null.
		List<String> texts = new ArrayList<String>();
		ListView list = shownList(screen);
		if (list != null)
			for (View row : contentRows(list))
				texts.add(Host.visibleText(row).replace('\n', ' '));
		return texts;
	}

	/** Waits until, loaded (no wait dialog), the shown list shows these rows (each row's texts contain its string), and no more. */
	protected static void waitForRows(final Activity screen, final String... expected) throws Exception {
		try {
			// The whole check reruns on every poll. An open wait dialog means not loaded. The row
			// count must then match exactly, and row i must contain expected[i], in order. With no
			// expected strings this waits for an empty list, or for no list at all, since
			// shownRows gives an empty list in both cases.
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
			// A timed-out wait is rethrown with the rows as they stand now next to the expected
			// strings; waitFor's own message is dropped.
			throw new AssertionError("rows " + shownRows(screen) + ", expected " + Arrays.toString(expected));
		}
	}

	/**
	 * Waits until the address list shows the default address first and the others after it; the list
	 * sorts only by the default mark, so the others come in no set order.
	 */
	protected static void waitForAddressRows(final Activity screen, final String first, final String... others) throws Exception {
		// The description carries the expected strings, so a timeout names them.
		waitFor("address rows " + first + " " + Arrays.toString(others), new Callable<Boolean>() {
			public Boolean call() {
				if (waiting())
					return false;
				List<String> texts = shownRows(screen);
				// The count must be exactly others.length + 1, and only row 0 has a fixed place.
				if (texts.size() != others.length + 1 || !texts.get(0).contains(first))
					return false;
				// Rows are taken out of a copy as they match, so two expected strings cannot match
				// the same row. For example, rows [A, B] with others "B", "B" fail on the second
				// "B", because the first removal took the only B. When nothing matches,
				// rowContaining returns null and remove(null) returns false.
				List<String> rest = new ArrayList<String>(texts.subList(1, texts.size()));
				for (String other : others)
					if (!rest.remove(rowContaining(rest, other)))
						return false;
				return true;
			}
		});
	}

	/**
	 * Returns the first row, in list order, that contains the text, or null when none does.
	 */
	private static String rowContaining(List<String> texts, String text) {
		for (String row : texts)
			if (row.contains(text))
				return row;
		return null;
	}

	/** The row of the shown list whose texts contain this text. */
	protected static View shownRow(Activity screen, String text) {
		// Without a list there is nothing to search, so the failure names the text sought; when a
		// list exists, rowWith does the search.
		ListView list = shownList(screen);
		if (list == null)
			throw new AssertionError("no list shows " + text);
		return rowWith(list, text);
	}

	/** A finger's tap on the view: down and up at its middle. */
	protected static void tap(View view) {
		// Coordinates are relative to the view, so a 200x80 view is tapped at (100, 40). Both
		// events reach the view before pump runs the main looper's queued work.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2);
		Host.pump();
	}

	/** Long-presses a cell of the grid and drags it onto another. */
	protected static void drag(GridView grid, int from, int to) {
		// from and to are indexes among the grid's current child views, not adapter positions.
		View start = grid.getChildAt(from), end = grid.getChildAt(to);
		// Every event goes to the grid itself, at cell middles worked out from each cell's
		// position inside the grid.
		touch(grid, MotionEvent.ACTION_DOWN, start.getLeft() + start.getWidth() / 2, start.getTop() + start.getHeight() / 2);
		// The main looper clock moves past the tap timeout plus the long-press timeout, with 100
		// ms to spare, so work the down event scheduled for those delays runs before the move
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		touch(grid, MotionEvent.ACTION_MOVE, end.getLeft() + end.getWidth() / 2, end.getTop() + end.getHeight() / 2);
		touch(grid, MotionEvent.ACTION_UP, end.getLeft() + end.getWidth() / 2, end.getTop() + end.getHeight() / 2);
		Host.pump();
	}

	/** Waits for the app's dialog with this title (MyAlertDialog) and taps its button with this text. */
	protected static void answer(final String title, String button) throws Exception {
		// The dialog is polled for until it appears, then looked up again for use.
		waitFor("dialog " + title, new Callable<Boolean>() {
			public Boolean call() {
				return alert(title, null) != null;
			}
		});
		Dialog dialog = alert(title, null);
		// The three ids are tried in this order, and the first visible button whose text equals
		// button is clicked. A hidden button with matching text is skipped. Each id must exist in
		// the dialog's layout, because findViewById's result is used directly.
		for (int id : new int[] { R.id.btn_positive, R.id.btn_negative, R.id.btn_only }) {
			View b = dialog.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && button.equals(((TextView) b).getText().toString())) {
				click(b);
				return;
			}
		}
		// The failure shows the dialog's visible text, so the report lists the buttons that were
		// there.
		throw new AssertionError("no button " + button + " in " + Host.visibleText(dialog.getWindow().getDecorView()));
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
		// Only a ProgressDialog that is still showing counts. Other dialogs, and progress dialogs
		// already dismissed, are ignored.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	/** Answers the picture picker (LocalListImageActivity) the screen has started, with these pictures ticked. */
	protected static void pick(Activity screen, String... paths) {
		// The next started intent must target the picker; this is checked before any result is
		// delivered.
		Intent request = Host.nextIntent();
		assertEquals(LocalListImageActivity.class.getName(), request.getComponent().getClassName());
		// The result reaches screen as RESULT_OK, with the paths under "selectedImages" in the
		// order given.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectedImages", new ArrayList<String>(Arrays.asList(paths))));
		Host.pump();
	}

	/** Chooses a category through the category search (GoodsTypeActivity) that the step's 类目 button opens. */
	protected static void chooseCategory(Activity step, String keyword, String row) throws Exception {
		// The search runs inside the category screen, and waitForLoad lets its results arrive
		// before the row is looked for.
		click(step, R.id.btn_lm);
		GoodsTypeActivity types = Host.next(GoodsTypeActivity.class);
		type(types, R.id.searchkey, keyword);
		click(types, R.id.btn_search);
		waitForLoad();
		tapRow(shownRow(types, row));
		// The result handed to step is built from the category screen's intent as it stands after
		// the row tap.
		Host.deliverResult(step, types.getIntent(), types);
	}

	/** The size and middle colour (to the nearest 0x33 a channel) of a picture the server keeps, e.g. "48x32 cc3333". */
	protected static String serverPicture(String path) throws Exception {
		// ImageIO decodes the picture fetched from UPLOADS + path. A failed fetch or read ends the
		// test with an exception.
		BufferedImage image = ImageIO.read(new URL(UPLOADS + path));
		// getRGB returns packed 0xAARRGGBB for the pixel at (width / 2, height / 2).
		int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
		StringBuilder colour = new StringBuilder();
		// Shifts 16, 8 and 0 pick red, green and blue, and each channel is rounded to the nearest
		// multiple of 51. For example, 200 / 51 ≈ 3.92 rounds to 4, and 4 * 51 = 204, written
		// "cc".
		for (int shift = 16; shift >= 0; shift -= 8)
			colour.append(String.format("%02x", Math.round(((rgb >> shift) & 0xff) / 51f) * 51));
		return image.getWidth() + "x" + image.getHeight() + " " + colour;
	}

	/** The pictures of a list of the goods (major_pic_list, desc_pic_list) as the server keeps them, in their sort order. */
	protected static String pictures(JSONObject goods, String list) throws Exception {
		List<String> pictures = new ArrayList<String>();
		// For each sort value from 1 to n, the whole list is scanned for entries whose "sort"
		// string equals it, so output follows sort and not array order. Entries with sorts "2"
		// then "1" come out as the "1" picture first. An entry whose sort lies outside "1" to "n"
		// is never added, and entries sharing a sort are all added at that place.
		for (int sort = 1; sort <= goods.getJSONArray(list).size(); sort++)
			for (Object picture : goods.getJSONArray(list))
				if (((JSONObject) picture).getString("sort").equals(sort + ""))
					pictures.add(serverPicture(((JSONObject) picture).getString("path")));
		// List.toString joins the descriptions as "[a, b]".
		return pictures.toString();
	}

	/** The trade's status as the server keeps it. */
	protected static String tradeStatus(String id) throws Exception {
		// Result must be "ok" before Msg is taken as the status.
		JSONObject reply = server("type", "get_trade_status", "id", id);
		assertEquals("ok", reply.getString("Result"));
		return reply.getString("Msg");
	}
}
