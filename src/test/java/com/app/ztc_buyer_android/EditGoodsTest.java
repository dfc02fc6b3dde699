/*
 * Edits goods through the two-step editor that a list row's edit button opens: step 1 holds the
 * title, price, stock and pictures, step 2 a description made of text blocks and pictures. Both
 * steps live inside GoodsEditMainActivity and are fetched by name from its LocalActivityManager.
 * Each test waits until the pictures loaded from the server are cached files, changes something
 * and submits, then reads the goods back from the stub server to check what was stored. The last
 * test deletes the goods on the server first and expects the save to be refused.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.seller.DragActivity;
import com.app.ztc_buyer_android.a.seller.GoodsEditMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsOptionActivity;
import com.app.ztc_buyer_android.view.ViewPagerGoodsOption;

import host.Host;

/** Editing goods from the on-sale list. */
public class EditGoodsTest extends SellerTest {

	@Test
	public void goodsAreEditedFromTheList() throws Exception {
		GoodsOptionActivity goods = fromMenu(R.id.ll_bbgl, GoodsOptionActivity.class);
		waitForRows(goods, "明前绿茶 250g", "手工黄油饼干 500g", "坚果礼盒 1kg");
		click(shownRow(goods, "坚果礼盒 1kg").findViewById(R.id.btn_edit));
		GoodsEditMainActivity edit = Host.next(GoodsEditMainActivity.class);
		Activity step1 = edit.getLocalActivityManager().getActivity("GoodsEditSetp1Activity");
		// Two stored pictures; the form is read only after both are cached files.
		waitForPictures(step1, 2);
		assertEquals("坚果礼盒 1kg 食品@零食@坚果 59.00 100 590 福建省 漳州市 芗城区 ", text(step1, R.id.et_bt) + " "
				+ text(step1, R.id.btn_lm) + " " + text(step1, R.id.et_jg) + " " + text(step1, R.id.et_kc) + " "
				+ text(step1, R.id.et_jf) + " " + text(step1, R.id.btn_fhd));
		type(step1, R.id.et_bt, "坚果礼盒 2kg");
		type(step1, R.id.et_jg, "99");
		click(step1, R.id.select_pic);
		popup(R.id.btn_pick_photo);
		// The picked picture is added after the two stored ones, and the server later reports it
		// as 48x32 336699.
		pick(step1, picture("new.jpg", 0x336699));
		click(step1, R.id.btn_cpms);
		final Activity step2 = edit.getLocalActivityManager().getActivity("GoodsEditSetp2Activity");
		final LinearLayout body = (LinearLayout) step2.findViewById(R.id.ll_body);
		// The description shows as text, picture, text; the picture's view carries its cached file
		// path as its tag, and the wait ends when that file exists.
		waitFor("the description's picture", new Callable<Boolean>() {
			public Boolean call() {
				return body.getChildCount() == 3 && new File((String) body.getChildAt(1).getTag()).isFile();
			}
		});
		assertEquals("精选坚果，每日新鲜烘焙。 礼盒装，送礼佳品。", ((EditText) body.getChildAt(0)).getText() + " " + ((EditText) body.getChildAt(2)).getText());
		((EditText) body.getChildAt(2)).setText("礼盒装，顺丰包邮。");
		click(step2, R.id.btn_fabu);
		waitForToast("提交成功");
		JSONObject item = server("type", "get_item_detail", "item_id", "1").getJSONObject("Item");
		// The stored description keeps both texts, with the marker ∮∈1∮ where the picture sat
		// between them; the status reads 1 after publishing.
		assertEquals("坚果礼盒 2kg 99 1 精选坚果，每日新鲜烘焙。∮∈1∮礼盒装，顺丰包邮。", item.getString("title") + " " + item.getString("price")
				+ " " + item.getString("status") + " " + item.getString("desc_info"));
		assertEquals("[96x96 ff9900, 96x96 996666, 48x32 336699]", pictures(item, "major_pic_list"));
		assertEquals("[160x96 ffcc99]", pictures(item, "desc_pic_list"));
		waitForRows(goods, "明前绿茶 250g", "手工黄油饼干 500g", "坚果礼盒 2kg ￥99.00");
	}

	@Test
	public void warehouseGoodsGetACameraPictureAndKeepTheirDescription() throws Exception {
		GoodsOptionActivity goods = fromMenu(R.id.ll_bbdck, GoodsOptionActivity.class);
		waitForRows(goods, "纯棉短袖T恤");
		click(shownRow(goods, "纯棉短袖T恤").findViewById(R.id.btn_edit));
		GoodsEditMainActivity edit = Host.next(GoodsEditMainActivity.class);
		Activity step1 = edit.getLocalActivityManager().getActivity("GoodsEditSetp1Activity");
		waitForPictures(step1, 1);
		// Tapping the pager opens DragActivity, where the only picture is deleted; back on step 1
		// the empty picture slot shows again.
		tap(step1.findViewById(R.id.viewPager));
		DragActivity drag = Host.next(DragActivity.class);
		click(drag, R.id.drag_delete);
		click(drag, R.id.backBtn);
		assertTrue(step1.findViewById(R.id.original_select_pic).isShown());
		click(step1, R.id.btn_to_canku);
		waitForToast("还未上传一张照片");
		click(step1, R.id.original_select_pic);
		popup(R.id.btn_take_photo);
		takePhoto(step1, 0x669933);
		click(step1, R.id.btn_to_canku);
		waitForToast("提交成功");
		JSONObject item = server("type", "get_item_detail", "item_id", "4").getJSONObject("Item");
		// The description is unchanged, and the camera picture is the only major picture.
		assertEquals("4 透气纯棉，四季可穿。 [48x32 669933]", item.getString("status") + " " + item.getString("desc_info") + " "
				+ pictures(item, "major_pic_list"));
	}

	@Test
	public void goodsDeletedMeanwhileCannotBeSaved() throws Exception {
		GoodsOptionActivity goods = fromMenu(R.id.ll_bbgl, GoodsOptionActivity.class);
		waitForRows(goods, "明前绿茶 250g", "手工黄油饼干 500g", "坚果礼盒 1kg");
		click(shownRow(goods, "手工黄油饼干 500g").findViewById(R.id.btn_edit));
		GoodsEditMainActivity edit = Host.next(GoodsEditMainActivity.class);
		Activity step1 = edit.getLocalActivityManager().getActivity("GoodsEditSetp1Activity");
		waitForPictures(step1, 1);
		// Deleted on the server after the form loaded, so the publish meets goods that no longer
		// exist.
		server("type", "del_item", "item_id", "2");
		click(step1, R.id.btn_fabu);
		closeAlert("该宝贝不存在");
	}

	/** Waits until the step shows the goods' pictures, loaded from the server into the picture cache. */
	private static void waitForPictures(final Activity step1, final int count) throws Exception {
		// Every path must be an existing file before the count is compared, so the wait goes on
		// while a file is missing even if the count already matches; a count of 0 matches an empty
		// pager at once.
		waitFor("the goods' pictures", new Callable<Boolean>() {
			public Boolean call() {
				List<String> paths = ((ViewPagerGoodsOption) step1.findViewById(R.id.viewPager)).getObjects();
				for (String path : paths)
					if (!new File(path).isFile())
						return false;
				return paths.size() == count;
			}
		});
	}
}
