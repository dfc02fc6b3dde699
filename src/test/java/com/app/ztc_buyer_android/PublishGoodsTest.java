/*
 * Walks the seller's goods release flow end to end and reads the stored item back from the server.
 * The release activity hosts two step activities, looked up by name from its local activity
 * manager. The tests type fields, pick pictures, and choose a category and an area before
 * submitting. The new item is always expected under item id "5", so each test relies on starting
 * from the same server data. Pictures are checked by size and colour through pictures, which makes
 * both their order and any deletion visible.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import android.widget.GridView;

import com.app.ztc_buyer_android.a.seller.DragActivity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsTypeActivity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseSetp1Activity;
import com.app.ztc_buyer_android.a.seller.GoodsReleaseSetp2Activity;
import com.app.ztc_buyer_android.view.ViewPagerGoodsOption;

import host.Host;

/** Publishing goods with pictures, category, area and a description with pictures. */
public class PublishGoodsTest extends SellerTest {

	@Test
	public void goodsArePublishedWithPicturesAndDescription() throws Exception {
		GoodsReleaseMainActivity release = fromMenu(R.id.ll_fbbb, GoodsReleaseMainActivity.class);
		Activity step1 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity");
		click(step1, R.id.original_select_pic);
		popup(R.id.btn_take_photo);
		// takePhoto returns the path of the photo file it made; the assertion below checks that
		// its directory holds nothing else.
		String photo = takePhoto(step1, 0xcc3333);
		click(step1, R.id.select_pic);
		popup(R.id.btn_pick_photo);
		pick(step1, picture("g1.jpg", 0x33cc33), picture("g2.png", 0x3333cc));
		// There is one dot per main picture, so one photo and two picked files make three.
		assertEquals(3, ((LinearLayout) step1.findViewById(R.id.mainTopDot)).getChildCount());
		assertEquals("[" + new File(photo).getName() + "]", Arrays.toString(new File(photo).getParentFile().list()));
		type(step1, R.id.et_bt, "桂花乌龙 100g");
		type(step1, R.id.et_jg, "36.5");
		type(step1, R.id.et_kc, "20");
		type(step1, R.id.et_jf, "365");
		chooseCategory(step1, "茶", "食品>>茶饮>>绿茶");
		assertEquals("食品@茶饮@绿茶", text(step1, R.id.btn_lm));
		click(step1, R.id.btn_fhd);
		pickArea(step1, "福建省", "厦门市", "思明区");
		assertEquals("福建省 厦门市 思明区", text(step1, R.id.btn_fhd));
		click(step1, R.id.btn_cpms);
		Activity step2 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp2Activity");
		LinearLayout body = (LinearLayout) step2.findViewById(R.id.ll_body);
		((EditText) body.getChildAt(0)).setText("冷泡热泡皆宜");
		click(step2, R.id.add_pic);
		popup(R.id.btn_pick_photo);
		pick(step2, picture("d1.jpg", 0x999933));
		click(step2, R.id.btn_fabu);
		waitForToast("提交成功");
		JSONObject goods = server("type", "get_item_detail", "item_id", "5").getJSONObject("Item");
		// The fields are joined into one string so that a single assertion shows every value.
		// Status "1" here differs from the "4" that a save with btn_to_canku gives in the reorder
		// test.
		assertEquals("桂花乌龙 100g 36.5 20 365 13 35#3502#350203 1 冷泡热泡皆宜∮∈1", goods.getString("title") + " "
				+ goods.getString("price") + " " + goods.getString("num") + " " + goods.getString("point") + " "
				+ goods.getString("itemcat_id") + " " + goods.getString("area_path") + " " + goods.getString("status") + " "
				+ goods.getString("desc_info"));
		// Stored pictures keep the order they were added in, with the camera photo first, and each
		// is expected at 48x32 whatever file it came from.
		assertEquals("[48x32 cc3333, 48x32 33cc33, 48x32 3333cc]", pictures(goods, "major_pic_list"));
		assertEquals("[48x32 999933]", pictures(goods, "desc_pic_list"));
		assertTrue(release.isFinishing());
	}

	@Test
	public void picturesAreReorderedAndDeleted() throws Exception {
		GoodsReleaseMainActivity release = fromMenu(R.id.ll_fbbb, GoodsReleaseMainActivity.class);
		Activity step1 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity");
		click(step1, R.id.original_select_pic);
		popup(R.id.btn_pick_photo);
		String red = picture("r.jpg", 0xcc3333), green = picture("g.jpg", 0x33cc33), blue = picture("b.jpg", 0x3333cc);
		pick(step1, red, green, blue);
		tap(step1.findViewById(R.id.viewPager));
		DragActivity drag = Host.next(DragActivity.class);
		GridView grid = (GridView) drag.findViewById(R.id.dragGridView);
		// Dragging position 0 to 2 turns [red, green, blue] into [green, blue, red]. Clicking
		// position 1 then selects blue, and deleting it leaves [green, red].
		drag(grid, 0, 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		click(drag, R.id.drag_delete);
		click(drag, R.id.backBtn);
		// Closing the drag screen must carry the new order back to the step-one pager.
		assertEquals(Arrays.asList(green, red), ((ViewPagerGoodsOption) step1.findViewById(R.id.viewPager)).getObjects());
		fill(step1, "三色茶包");
		click(step1, R.id.btn_to_canku);
		waitForToast("提交成功");
		JSONObject goods = server("type", "get_item_detail", "item_id", "5").getJSONObject("Item");
		// No area is picked and the description step is never opened. The expected area path and
		// description text are therefore what the form sends when those are left alone.
		assertEquals("4 35#3506#350602 暂无商品信息", goods.getString("status") + " " + goods.getString("area_path") + " " + goods.getString("desc_info"));
		assertEquals("[48x32 33cc33, 48x32 cc3333]", pictures(goods, "major_pic_list"));
	}

	@Test
	public void missingFieldsAreNamedBeforeAnythingIsSent() throws Exception {
		GoodsReleaseMainActivity release = fromMenu(R.id.ll_fbbb, GoodsReleaseMainActivity.class);
		Activity step1 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity");
		click(step1, R.id.btn_fabu);
		waitForToast("还未上传一张照片");
		click(step1, R.id.original_select_pic);
		popup(R.id.btn_pick_photo);
		pick(step1, picture("p.jpg", 0xcc3333));
		// Each row holds the expected toast, the R.id field name to fill and the value for it. The
		// row order must match the order the form checks its fields, because each click reports
		// only the first field still missing.
		String[][] fields = { { "请输入标题", "et_bt", "乌龙" }, { "请选择类目", null, null }, { "请输入价格", "et_jg", "10" },
				{ "请输入库存", "et_kc", "1" }, { "请输入置换的积分", "et_jf", "100" } };
		for (String[] field : fields) {
			click(step1, R.id.btn_fabu);
			waitForToast(field[0]);
			// A null name stands for the category chooser; any other name is turned into a view id
			// by reflection on R.id.
			if (field[1] == null)
				chooseCategory(step1, "茶", "食品>>茶饮>>绿茶");
			else
				type(step1, R.id.class.getField(field[1]).getInt(null), field[2]);
		}
		type(step1, R.id.et_tgyj, "");
		click(step1, R.id.btn_to_canku);
		waitForToast("请输入推广佣金");
		// The save was refused before any request went out, so the server still has no item "5".
		assertEquals("该宝贝不存在", server("type", "get_item_detail", "item_id", "5").getString("Msg"));
		type(step1, R.id.et_tgyj, "0");
		// With every field now valid, only the request itself can fail.
		networkDown();
		click(step1, R.id.btn_fabu);
		closeAlert("获取信息失败，请检查网络是否正常");
	}

	@Test
	public void categorySearchRules() throws Exception {
		GoodsReleaseMainActivity release = fromMenu(R.id.ll_fbbb, GoodsReleaseMainActivity.class);
		Activity step1 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity");
		click(step1, R.id.btn_lm);
		GoodsTypeActivity types = Host.next(GoodsTypeActivity.class);
		click(types, R.id.btn_search);
		waitForToast("请输入关键字");
		type(types, R.id.searchkey, "手机");
		click(types, R.id.btn_search);
		// A search with no match still yields one row, the placeholder text checked below.
		waitForLoad();
		waitForRows(types);
		assertTrue(viewWithText(types.getWindow().getDecorView(), "暂无类目，请输入关键字搜索") != null);
		type(types, R.id.searchkey, "食品");
		click(types, R.id.btn_search);
		waitForRows(types, "食品>>零食>>坚果", "食品>>零食>>饼干", "食品>>茶饮>>绿茶");
		networkDown();
		// The failed search keeps the earlier three results in the list.
		click(types, R.id.btn_search);
		closeAlert("网络错误...");
		waitForRows(types, "食品>>零食>>坚果", "食品>>零食>>饼干", "食品>>茶饮>>绿茶");
	}

	@Test
	public void descriptionPicturesAreChangedAndDeleted() throws Exception {
		GoodsReleaseMainActivity release = fromMenu(R.id.ll_fbbb, GoodsReleaseMainActivity.class);
		Activity step1 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity");
		click(step1, R.id.original_select_pic);
		popup(R.id.btn_pick_photo);
		pick(step1, picture("main.jpg", 0xcc3333));
		fill(step1, "茶汤清亮的绿茶");
		click(step1, R.id.btn_cpms);
		Activity step2 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp2Activity");
		LinearLayout body = (LinearLayout) step2.findViewById(R.id.ll_body);
		((EditText) body.getChildAt(0)).setText("茶汤清亮");
		click(step2, R.id.add_pic);
		popup(R.id.btn_take_photo);
		takePhoto(step2, 0x33cc33);
		click(step2, R.id.add_pic);
		popup(R.id.btn_pick_photo);
		pick(step2, picture("d1.jpg", 0x3333cc), picture("d2.png", 0x999933));
		// The expected result of cccc33 then 999933 shows the layout: child 3 is the blue picture,
		// which is deleted, and child 1 is the camera photo, which is replaced by a new one.
		click(body.getChildAt(3));
		popup(R.id.btn_delete_photo);
		click(body.getChildAt(1));
		popup(R.id.btn_change_photo);
		popup(R.id.btn_take_photo);
		takePhoto(step2, 0xcccc33);
		networkDown();
		// A failed submit leaves the step open, so the same content can be sent again once the
		// network is back.
		click(step2, R.id.btn_fabu);
		closeAlert(Host.app().getString(R.string.getinfo_error));
		networkUp();
		click(step2, R.id.btn_fabu);
		waitForToast("提交成功");
		JSONObject goods = server("type", "get_item_detail", "item_id", "5").getJSONObject("Item");
		assertEquals("茶汤清亮∮∈1∮∮∈2", goods.getString("desc_info"));
		assertEquals("[48x32 cccc33, 48x32 999933]", pictures(goods, "desc_pic_list"));
	}

	@Test
	public void aCancelledDraftIsOfferedAgain() throws Exception {
		// The menu view is kept so that the second opening goes through the same menu after the
		// release screen has finished.
		View menu = sellerMenu().getWindow().getDecorView();
		click(shown(menu, R.id.ll_fbbb));
		GoodsReleaseMainActivity release = Host.next(GoodsReleaseMainActivity.class);
		Activity step1 = release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity");
		type(step1, R.id.et_bt, "未完成的宝贝");
		click(step1, R.id.backBtn);
		answer("提示", "确定");
		assertTrue(release.isFinishing());
		click(shown(menu, R.id.ll_fbbb));
		release = Host.next(GoodsReleaseMainActivity.class);
		// The reopened release screen starts with the title that was typed before cancelling.
		assertEquals("未完成的宝贝", text(release.getLocalActivityManager().getActivity("GoodsReleaseSetp1Activity"), R.id.et_bt));
	}

	/**
	 * Fills every required step-one field except pictures and area; callers add the pictures
	 * themselves before calling this.
	 */
	private static void fill(Activity step1, String title) throws Exception {
		type(step1, R.id.et_bt, title);
		type(step1, R.id.et_jg, "9.9");
		type(step1, R.id.et_kc, "5");
		type(step1, R.id.et_jf, "99");
		chooseCategory(step1, "茶", "食品>>茶饮>>绿茶");
	}
}
