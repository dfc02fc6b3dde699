/*
 * Runs the seller's goods lists through GoodsOptionActivity, whose two tabs show goods on sale and
 * off sale. The first test moves goods between the tabs, deletes one after a confirm dialog, then
 * opens the editor and the share chooser from a row. The second reads the counts on the seller
 * menu, and the third checks the alerts shown for goods deleted meanwhile and for a lost network.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.app.ztc_buyer_android.a.seller.GoodsEditMainActivity;
import com.app.ztc_buyer_android.a.seller.GoodsOptionActivity;
import com.app.ztc_buyer_android.bean.GoodsBean;

import host.Host;

/** The on-sale and off-sale lists; take off and put on sale, delete, edit, share. */
public class GoodsManageTest extends SellerTest {

	@Test
	public void goodsAreTakenOffPutOnSaleAndDeleted() throws Exception {
		GoodsOptionActivity goods = fromMenu(R.id.ll_bbgl, GoodsOptionActivity.class);
		waitForRows(goods, "明前绿茶 250g ￥128.00 积分： 1280 库存： 50", "手工黄油饼干 500g", "坚果礼盒 1kg");
		click(goods, R.id.btn_unselling);
		waitForRows(goods, "纯棉短袖T恤");
		click(goods, R.id.btn_selling);
		// Goods taken off sale leave the on-sale tab and show on the off-sale tab.
		click(shownRow(goods, "手工黄油饼干").findViewById(R.id.btn_xiajia));
		waitForToast("下架成功");
		waitForRows(goods, "明前绿茶 250g", "坚果礼盒 1kg");
		click(goods, R.id.btn_unselling);
		waitForRows(goods, "纯棉短袖T恤", "手工黄油饼干 500g");
		click(shownRow(goods, "纯棉短袖T恤").findViewById(R.id.btn_shangjia));
		waitForToast("上架成功");
		waitForRows(goods, "手工黄油饼干 500g");
		click(shownRow(goods, "手工黄油饼干").findViewById(R.id.btn_delete));
		answer("提示", "确定");
		waitForRows(goods);
		// The server no longer knows item 2, so the delete reached it.
		assertEquals("该宝贝不存在", server("type", "get_item_detail", "item_id", "2").getString("Msg"));
		click(goods, R.id.btn_selling);
		waitForRows(goods, "纯棉短袖T恤", "明前绿茶 250g", "坚果礼盒 1kg");
		click(shownRow(goods, "坚果礼盒 1kg").findViewById(R.id.btn_edit));
		// The editor receives the row's goods as the serializable extra "bean".
		assertEquals("1", ((GoodsBean) Host.next(GoodsEditMainActivity.class).getIntent().getSerializableExtra("bean")).getId());
		click(shownRow(goods, "坚果礼盒 1kg").findViewById(R.id.btn_share));
		Intent share = Host.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the share intent itself, and the text is read from that inner intent.
		assertEquals("测试测试", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sellerMenuShowsTheShopsCountsAndOpensTheWarehouse() throws Exception {
		View menu = sellerMenu().getWindow().getDecorView();
		waitForText(menu, R.id.tv_csdbb, "3");
		assertEquals("1 茶香小铺", text(menu, R.id.tv_kcdbb) + " " + text(menu, R.id.shop_nick));
		assertEquals("1 1", text(menu, R.id.tip_my_dfh) + " " + text(menu, R.id.tip_my_yfh));
		assertNull(shown(menu, R.id.tip_my_dsk));
		click(shown(menu, R.id.ll_bbdck));
		GoodsOptionActivity goods = Host.next(GoodsOptionActivity.class);
		waitForRows(goods, "纯棉短袖T恤 ￥79.00 积分： 790 库存： 80");
	}

	@Test
	public void failedGoodsActionsShowWhy() throws Exception {
		GoodsOptionActivity goods = fromMenu(R.id.ll_bbgl, GoodsOptionActivity.class);
		waitForRows(goods, "明前绿茶 250g", "手工黄油饼干 500g", "坚果礼盒 1kg");
		// Item 1 is deleted on the server while its row is still shown, so taking it off sale
		// fails with an alert.
		server("type", "del_item", "item_id", "1");
		click(shownRow(goods, "坚果礼盒 1kg").findViewById(R.id.btn_xiajia));
		closeAlert("该宝贝不存在");
		networkDown();
		click(shownRow(goods, "明前绿茶 250g").findViewById(R.id.btn_delete));
		answer("提示", "确定");
		closeAlert("获取信息失败，请检查网络是否正常");
		// After both failures the list still shows all three goods.
		waitForRows(goods, "明前绿茶 250g", "手工黄油饼干 500g", "坚果礼盒 1kg");
	}
}
