/*
 * Checks the home tab of the shell against the stub server: the banner pager and its dots, the
 * recommended tiles, the area picker, the location fix that fills the district label, the network
 * alert, the countdown clock and the search box. Location fixes are fed through the
 * "baidu.location" system property. A test sets it before startApp to control the fix at start,
 * and changes it before asking to locate again. Every test reaches the tab through startApp and
 * tab, without a login.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.ztc_buyer_android.service.LocationService;

import host.Host;

/** The home tab (banners, recommended tiles, area by location and by choice) and the location fix shown on it. */
public class HomeTest extends CoreTest {

	/**
	 * A fix as latitude, longitude, province, city, district and street address, comma separated;
	 * the start-up test reads the first two back as latitude and longitude.
	 */
	private static final String ZHANGZHOU = "24.513,117.655,福建省,漳州市,芗城区,福建省漳州市芗城区胜利路8号";
	private static final String SHENZHEN = "22.543,114.057,广东省,深圳市,福田区,广东省深圳市福田区深南大道1号";

	@Test
	public void bannersFromTheServerAreShown() throws Exception {
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		waitForVisibility(home, R.id.pbartop, View.GONE);
		// Two banners from the server mean two pager pages and one dot each.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.ViewPagerMainTop)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.mainTopDot)).getChildCount());
		LinearLayout tiles = (LinearLayout) home.findViewById(R.id.ll_tuijian);
		assertEquals(2, tiles.getChildCount());
		// Both price labels of the tiles are empty, so their concatenation is the empty string.
		assertEquals("", text(tiles, R.id.money_item1) + text(tiles, R.id.money_item2));
	}

	@Test
	public void areaIsChosenInThePicker() throws Exception {
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		click(home, R.id.backBtn);
		// The area dialog's manual-choice button opens the picker.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sdxz));
		pickArea(home, "广东省", "深圳市", "福田区");
		assertEquals("福田区", text(home, R.id.tv_dq));
	}

	@Test
	public void locateMeShowsTheDistrictOfTheNewFix() throws Exception {
		System.setProperty("baidu.location", ZHANGZHOU);
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		waitForText(home, R.id.tv_dq, "芗城区");
		// Changed after the first fix, so the district shown next can only come from a new fix.
		System.setProperty("baidu.location", SHENZHEN);
		click(home, R.id.backBtn);
		// The dialog's relocate button asks for a fresh fix.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cxdw));
		waitForText(home, R.id.tv_dq, "福田区");
		// Once the fix has arrived, no location service is left running.
		assertNull(Host.service(LocationService.class));
	}

	@Test
	public void locationFixAtTheStartIsShownOnTheHomeTab() throws Exception {
		System.setProperty("baidu.location", ZHANGZHOU);
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		waitForText(home, R.id.tv_dq, "芗城区");
		assertEquals(24.513, MyApplication.getInstance().getStrll().latitude, 1e-9);
		assertEquals(117.655, MyApplication.getInstance().getStrll().longitude, 1e-9);
		assertNull(Host.service(LocationService.class));
		// The area's request shows a progress dialog; the test waits until it has closed.
		waitFor("the area's request", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Gives a late failure alert time to appear before checking that none did.
		Host.settle(300);
		assertNull(alert(null, "获取信息失败，请检查网络是否正常"));
	}

	@Test
	public void failedHomeListShowsTheNetworkAlert() throws Exception {
		networkDown();
		startApp(null, null);
		waitForAlert("获取信息失败，请检查网络是否正常");
	}

	@Test
	public void countdownBorrowsFromTheDigitsAbove() throws Exception {
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		home.setFormatTime(10, 0, 0);
		// From 10:00:00, one second down borrows through every digit and gives 09:59:59.
		home.countDown();
		assertEquals("09:59:59", clock(home));
		home.setFormatTime(0, 0, 0);
		home.countDown();
		// From 00:00:00 the clock does not stop but wraps to 59:59:59, with 59 shown in the hour
		// digits.
		assertEquals("59:59:59", clock(home));
	}

	@Test
	public void searchNeedsAKeyword() throws Exception {
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		click(home, R.id.btn_search);
		waitForToast("请输入关键字");
		type(home, R.id.searchkey, "茶叶");
		click(home, R.id.btn_search);
		// A non-empty keyword is echoed back in the toast.
		waitForToast("茶叶");
	}

	/**
	 * Joins the six digit views as HH:MM:SS, so a countdown can be compared as one string.
	 */
	private static String clock(MainActivity home) {
		return text(home, R.id.hourDecade) + text(home, R.id.hourUnit) + ":" + text(home, R.id.minuteDecade) + text(home, R.id.minuteUnit)
				+ ":" + text(home, R.id.secondDecade) + text(home, R.id.secondUnit);
	}
}
