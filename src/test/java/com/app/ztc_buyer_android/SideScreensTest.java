/*
 * Tests of the screens behind the home tiles, the owners' page and its carpool screens, and two
 * screens opened directly with Host.open. Screens are reached through the private open helper,
 * which clicks and then takes the screen that click started. Each screen is identified by the text
 * of its R.id.title view. Gestures go through the private touch overload, which fixes x at 5 and
 * pumps after each event, and through pull. List counts are read right after a pull, with no wait
 * in between.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.ztc_buyer_android.a.bws.BwsActivity;
import com.app.ztc_buyer_android.a.bws.BwsStep2Activity;
import com.app.ztc_buyer_android.a.gmd.GmdActivity;
import com.app.ztc_buyer_android.a.jwm.JwmActivity;
import com.app.ztc_buyer_android.a.tmp.TmpActivity;
import com.app.ztc_buyer_android.a.yzl.CheYouMsgActivity;
import com.app.ztc_buyer_android.a.yzl.HouseHoldActivity;
import com.app.ztc_buyer_android.a.yzl.HouseHoldListActivity;
import com.app.ztc_buyer_android.a.yzl.PCheActivity;
import com.app.ztc_buyer_android.a.yzl.PdxqActivity;
import com.app.ztc_buyer_android.a.yzl.SearchLineActivity;
import com.app.ztc_buyer_android.a.yzl.WdcyActivity;
import com.app.ztc_buyer_android.a.yzl.WdpdActivity;
import com.app.ztc_buyer_android.a.yzl.WypcdriverActivity;
import com.app.ztc_buyer_android.a.yzl.XiCheActivity;
import com.app.ztc_buyer_android.a.yzl.YZLActivity;
import com.app.ztc_buyer_android.a.zdq.ZdqActivity;

import host.Host;

/** The side screens from the home tiles, and HouseHoldListActivity and PdxqActivity, which nothing opens. */
public class SideScreensTest extends CoreTest {

	@Test
	public void homeTilesOpenTheSideScreens() throws Exception {
		// With no account, startApp gives the shell as a new user, and the home tab is taken from
		// it.
		MainActivity home = tab(startApp(null, null), MainActivity.class);
		assertEquals("帮我送", title(open(home, R.id.ll_bws, BwsActivity.class)));
		assertEquals("叫外卖", title(open(home, R.id.ll_jwm, JwmActivity.class)));
		assertEquals("业主乐", title(open(home, R.id.ll_yzl, YZLActivity.class)));
		assertEquals("逛名店", title(open(home, R.id.ll_gmd, GmdActivity.class)));
		assertEquals("特卖品", title(open(home, R.id.ll_tmp, TmpActivity.class)));
		assertEquals("赚点钱", title(open(home, R.id.ll_zdq, ZdqActivity.class)));
	}

	@Test
	public void ownersPageLeadsToWashingHousekeepingPartsAndCarpool() throws Exception {
		YZLActivity owners = open(tab(startApp(null, null), MainActivity.class), R.id.ll_yzl, YZLActivity.class);
		assertEquals("洗车", title(open(owners, R.id.ll_xc, XiCheActivity.class)));
		// Housekeeping and parts are checked only by the started intent's target class; those
		// screens are never opened.
		click(owners, R.id.ll_jz);
		assertEquals(HouseHoldActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		click(owners, R.id.ll_clz);
		assertEquals(CategoryActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		PCheActivity carpool = open(owners, R.id.ll_xqpc, PCheActivity.class);
		assertEquals("小区拼车", title(carpool));
		assertEquals("我要拼车", title(open(carpool, R.id.pinche, WypcdriverActivity.class)));
		assertEquals("拼车广场", title(open(carpool, R.id.pcgc, SearchLineActivity.class)));
		assertEquals("我的拼单", title(open(carpool, R.id.wdpd, WdpdActivity.class)));
		assertEquals("我的车友", title(open(carpool, R.id.wdcy, WdcyActivity.class)));
	}

	@Test
	public void carMatesRowOpensTheMateAndTheLetterBarShowsItsLetter() throws Exception {
		YZLActivity owners = open(tab(startApp(null, null), MainActivity.class), R.id.ll_yzl, YZLActivity.class);
		WdcyActivity mates = open(open(owners, R.id.ll_xqpc, PCheActivity.class), R.id.wdcy, WdcyActivity.class);
		// Only the first row of the mates list is touched, on its R.id.hsv child.
		View row = ((ListView) mates.findViewById(R.id.cheyoudata)).getChildAt(0).findViewById(R.id.hsv);
		// A down and then an up at (5, 5) on that child count as a tap on the row.
		touch(row, MotionEvent.ACTION_DOWN, 5);
		touch(row, MotionEvent.ACTION_UP, 5);
		assertEquals("车友信息", title(Host.next(CheYouMsgActivity.class)));
		View bar = mates.findViewById(R.id.charset);
		// The bar is treated as 26 equal bands, one per letter. The start of band 11 plus one
		// pixel lands just inside the twelfth band, L. For example, a 520 px bar gives 520 * 11 /
		// 26 + 1 = 221.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 11 / 26 + 1);
		assertEquals("L", text(mates, R.id.clickchar));
		assertEquals(View.VISIBLE, mates.findViewById(R.id.clickchar).getVisibility());
		// Lifting the finger hides the letter again.
		touch(bar, MotionEvent.ACTION_UP, 0);
		assertEquals(View.GONE, mates.findViewById(R.id.clickchar).getVisibility());
	}

	@Test
	public void myPoolsPullAddsARow() throws Exception {
		YZLActivity owners = open(tab(startApp(null, null), MainActivity.class), R.id.ll_yzl, YZLActivity.class);
		WdpdActivity pools = open(open(owners, R.id.ll_xqpc, PCheActivity.class), R.id.wdpd, WdpdActivity.class);
		ListView list = (ListView) pools.findViewById(R.id.pindan);
		assertEquals(1, list.getCount());
		// One pull from 10 to 600 is expected to add exactly one row.
		pull(pools.findViewById(R.id.main_pull_refresh_view), 10, 600);
		assertEquals(2, list.getCount());
	}

	@Test
	public void helpMeSendSwapsTheEndsAndGoesOn() throws Exception {
		BwsActivity send = open(tab(startApp(null, null), MainActivity.class), R.id.ll_bws, BwsActivity.class);
		type(send, R.id.startpos, "胜利路8号");
		type(send, R.id.endpos, "朝阳路1号");
		// The change button swaps what the two fields hold.
		click(send, R.id.change);
		assertEquals("朝阳路1号", text(send, R.id.startpos));
		assertEquals("胜利路8号", text(send, R.id.endpos));
		// With both ends filled, the next button opens step two, which has the same title.
		assertEquals("帮我送", title(open(send, R.id.nextbtn, BwsStep2Activity.class)));
	}

	@Test
	public void takeawaySortChoiceIsShown() throws Exception {
		JwmActivity takeaway = open(tab(startApp(null, null), MainActivity.class), R.id.ll_jwm, JwmActivity.class);
		// The first child of the tab bar opens the sort popup, and its second entry is expected to
		// toast its own label.
		click(((ViewGroup) takeaway.findViewById(R.id.expandtab_view)).getChildAt(0));
		ViewGroup sorts = (ViewGroup) popup();
		click(sorts.getChildAt(1));
		waitForToast("价格从低到高");
	}

	@Test
	public void householdListPullsAddRows() throws Exception {
		// Opened directly, the household list starts with no rows.
		HouseHoldListActivity list = Host.open(HouseHoldListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.serverList);
		assertEquals(0, rows.getCount());
		// The second pull runs the other way, from 600 to 10, and also adds one row, so both
		// directions load.
		pull(list.findViewById(R.id.main_pull_refresh_view), 10, 600);
		assertEquals(1, rows.getCount());
		pull(list.findViewById(R.id.main_pull_refresh_view), 600, 10);
		assertEquals(2, rows.getCount());
	}

	@Test
	public void poolDetailShowsTheRouteDistance() throws Exception {
		// The property is set before the screen opens, because the toasted distance is expected to
		// come from this fixed place.
		System.setProperty("baidu.location", "39.95,116.38,北京市,北京市,西城区,北京市西城区新街口");
		PdxqActivity detail = Host.open(PdxqActivity.class);
		assertEquals("拼单详情", title(detail));
		click(detail, R.id.tel);
		waitForToast("距离为3482m");
	}

	@Test
	public void poolDetailWithoutAnAddressSaysSo() throws Exception {
		// This test sets no location property before opening the screen.
		Host.open(PdxqActivity.class);
		waitForToast("抱歉，未能找到结果");
	}

	/** Clicks the view and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		// Click first, then take the started screen of type cls; the click must start one.
		click(from, id);
		return Host.next(cls);
	}

	private static String title(Activity activity) {
		return text(activity, R.id.title);
	}

	private static void touch(View view, int action, int y) {
		// x is fixed at 5, and the main looper is pumped after every event, so each event's effect
		// is in place before the next step.
		touch(view, action, 5, y);
		Host.pump();
	}
}
