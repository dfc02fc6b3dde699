/*
 * Checks the buyer's favourites pages: a kept goods item opens its detail and its shop and is then
 * removed, and a shop kept from its detail page is listed, opened and removed. After each removal
 * the list hides, and the stub server is asked directly to confirm that the favourite list is
 * empty.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.app.ztc_buyer_android.a.buyer.CollectionActivity;

import host.Host;

/** Favourite goods and shops, kept, listed, opened and removed. */
public class FavouritesTest extends BuyerTest {

	@Test
	public void favouriteGoodsAreListedOpenedAndRemoved() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		myRow(shell, R.id.ll_shoucang_goods);
		CollectionActivity favourites = Host.next(CollectionActivity.class);
		ListView goods = waitForList(favourites);
		waitForText(goods, "明前绿茶 250g");
		tapRow(rowWith(goods, "明前绿茶 250g"));
		GoodsDetailedActivity detail = Host.next(GoodsDetailedActivity.class);
		waitForText(detail, R.id.tv_shoucang, " 已收藏");
		// The row's own buttons are still clicked on the list behind the detail screen just
		// opened.
		click(rowWith(goods, "明前绿茶 250g").findViewById(R.id.ll_jrdp));
		waitForText(Host.next(ShopDetailedActivity.class), "茶香小铺");
		click(rowWith(goods, "明前绿茶 250g").findViewById(R.id.ll_delete));
		waitForVisibility(goods, View.GONE);
		waitForText(favourites, "暂无收藏");
		// Checked on the server too, so the removal is not only on screen.
		assertEquals(0, server("type", "get_favorite_item_list", "user_id", "1").getJSONArray("Item_list").size());
	}

	@Test
	public void favouriteShopIsKeptAndListed() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		click(nutsDetail(shell), R.id.ll_shop);
		ShopDetailedActivity shop = Host.next(ShopDetailedActivity.class);
		waitForText(shop, "明前绿茶 250g");
		click(shop, R.id.ll_shoucang);
		waitForToast("添加收藏成功");
		waitForText(shop, R.id.tv_shoucang, "已收藏");
		myRow(shell, R.id.ll_shoucang_shops);
		CollectionActivity favourites = Host.next(CollectionActivity.class);
		ListView shops = waitForList(favourites);
		waitForText(shops, "漳州茶香食品有限公司");
		tapRow(rowWith(shops, "茶香小铺"));
		waitForText(Host.next(ShopDetailedActivity.class), "已收藏");
		click(rowWith(shops, "茶香小铺").findViewById(R.id.ll_delete));
		waitForVisibility(shops, View.GONE);
		assertEquals(0, server("type", "get_favorite_shop_list", "user_id", "1").getJSONArray("Shop_list").size());
	}
}
