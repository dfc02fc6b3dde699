/*
 * Drives the buyer app through its browsing screens and checks what each screen shows against the
 * data held by the stub server. Screens are the home tab, the category pages, goods lists, search
 * results, a goods detail and a shop page. Each test starts the app logged in or out, clicks
 * views, and takes the next screen of the expected class from Host.next. Waits poll until the
 * screens' asynchronous loads have filled their views. Some tests query or change the server
 * directly through server(...) to check or provoke the app's effect on cart, favourites and items.
 * Two private waits read the goods adapter behind XListView's header wrapper to count rows or
 * compare titles.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.app.ztc_buyer_android.a.yzl.HouseHoldActivity;
import com.app.ztc_buyer_android.a.yzl.YZLActivity;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.synerio.view.xlistview.XListView;

import host.Host;

/** Categories, goods lists, search, goods detail and the shop page. */
public class BrowseTest extends BuyerTest {

	@Test
	public void categoriesLeadToTheGoodsList() throws Exception {
		// Without a user name and password the app runs logged out, which is enough here because
		// only browsing is checked.
		MainBottomActivity shell = startApp(null, null);
		GoodsListActivity list = categoryGoods(shell, "坚果");
		waitForText(list, "坚果礼盒 1kg");
		waitForText(list, "￥59.00");
		waitForText(list, "12人购买");
	}

	@Test
	public void householdCategoriesLeadToTheGoodsList() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		click(tab(shell, MainActivity.class), R.id.ll_yzl);
		// ll_jz instead of ll_clz leads to the household screen rather than the category screen,
		// so this path is checked apart from categoryGoods.
		click(Host.next(YZLActivity.class), R.id.ll_jz);
		HouseHoldActivity household = Host.next(HouseHoldActivity.class);
		waitForText(household, "饼干");
		// The tap is limited to the rightdata view so that a matching text elsewhere on the screen
		// cannot be hit.
		tapText(household.findViewById(R.id.rightdata), "饼干");
		waitForText(Host.next(GoodsListActivity.class), "手工黄油饼干 500g");
	}

	@Test
	public void goodsListAddsToTheCart() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		GoodsListActivity list = categoryGoods(shell, "坚果");
		waitForText(list, "坚果礼盒 1kg");
		// rowWith picks the row by its title rather than its position, so the click hits the right
		// add button whatever the list's order.
		click(rowWith((ListView) list.findViewById(R.id.xlistview), "坚果礼盒 1kg").findViewById(R.id.add_gwc));
		waitForToast("亲,商品已经添加到购物车");
		JSONArray cart = server("type", "get_shop_cart", "buyer_id", "1").getJSONArray("Shop_cart_list");
		// The cart holds the seed line plus the new one, so it has 2 lines; the new line is
		// appended at index 1, with item 1 and a count of 1.
		assertEquals(2, cart.size());
		assertEquals("1", cart.getJSONObject(1).getString("item_id"));
		assertEquals("1", cart.getJSONObject(1).getString("count"));
	}

	/** The goods list asks for 15 rows a page; 查看更多 at its end loads the next page. */
	@Test
	public void goodsListPagesAndSorts() throws Exception {
		// Adds 16 goods priced 1.00 to 16.00 to shop 1's category 11; with the gift box the list
		// then holds 17 goods, 15 on the first page and 2 on the second.
		for (int i = 1; i <= 16; i++)
			server("type", "add_item_txt", "seller_id", "2", "shop_id", "1", "itemcat_id", "11", "title", "散装坚果" + i + "号",
					"num", "10", "point", "10", "price", i + ".00", "desc_info", "", "status", "1");
		MainBottomActivity shell = startApp(null, null);
		final GoodsListActivity list = categoryGoods(shell, "坚果");
		final XListView rows = (XListView) list.findViewById(R.id.xlistview);
		waitForRows(rows, 15);
		// The list must be laid out before setSelection can bring its end, and with it the 查看更多
		// footer, into view for tapText.
		layout(rows);
		rows.setSelection(rows.getCount() - 2);
		tapText(rows, "查看更多");
		waitForRows(rows, 17);
		tapText(list.findViewById(R.id.expandtab_view), "综合排序");
		popup("价格从低到高");
		// Ascending price puts the cheapest seeded goods first: 1.00, 2.00, 3.00.
		waitForFirstRows(rows, "散装坚果1号", "散装坚果2号", "散装坚果3号");
		click(list, R.id.btn_xlyx);
		// Under the btn_xlyx sort the gift box, with its 12 purchases, moves ahead of the new
		// goods that nobody has bought.
		waitForFirstRows(rows, "坚果礼盒 1kg", "散装坚果1号", "散装坚果2号");
	}

	@Test
	public void searchSortsByPriceAndSales() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		click(tab(shell, MainActivity.class), R.id.ll_yzl);
		click(Host.next(YZLActivity.class), R.id.ll_clz);
		CategoryActivity categories = Host.next(CategoryActivity.class);
		// The key "g" matches all three seeded goods, because their titles end in "1kg", "500g"
		// and "250g", so the sorts below reorder the same three rows.
		type(categories, R.id.searchkey, "g");
		click(categories, R.id.btn_search);
		GoodsListSearchActivity search = Host.next(GoodsListSearchActivity.class);
		View list = search.findViewById(R.id.xlistview);
		waitForOrder(list, "坚果礼盒 1kg", "手工黄油饼干 500g", "明前绿茶 250g");
		click(search, R.id.btn_xlyx);
		waitForOrder(list, "手工黄油饼干 500g", "坚果礼盒 1kg", "明前绿茶 250g");
		tapText(search.findViewById(R.id.expandtab_view), "综合排序");
		popup("价格从高到低");
		waitForOrder(list, "明前绿茶 250g", "坚果礼盒 1kg", "手工黄油饼干 500g");
		// A new search for "茶" must narrow the results to the tea alone; waiting for the gift box
		// to vanish first ensures the old results are gone before the tea is checked.
		type(search, R.id.searchkey, "茶");
		click(search, R.id.btn_search);
		waitForNoText(list, "坚果礼盒");
		assertTrue(Host.visibleText(list).contains("明前绿茶 250g"));
	}

	@Test
	public void goodsDetailKeepsTheFavouriteAndAddsToTheCart() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		GoodsDetailedActivity detail = nutsDetail(shell);
		waitForText(detail, "礼盒装，送礼佳品。");
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.mainTopDot)).getChildCount());
		assertTrue(((ViewGroup) detail.findViewById(R.id.ll_body)).getChildAt(1) instanceof ImageView);
		assertEquals("￥59.00", text(detail, R.id.price));
		// The shop nick and the favourite label are shown with leading spaces, so the expected
		// texts keep them.
		assertEquals("  茶香小铺", text(detail, R.id.shop_nick));
		click(detail, R.id.ll_shoucang);
		waitForText(detail, R.id.tv_shoucang, " 已收藏");
		// Favourites go from the one seeded item to 2 after the first tap and back to 1 after the
		// second, so both taps reach the server.
		assertEquals(2, server("type", "get_favorite_item_list", "user_id", "1").getJSONArray("Item_list").size());
		click(detail, R.id.ll_shoucang);
		waitForText(detail, R.id.tv_shoucang, " 收藏");
		assertEquals(1, server("type", "get_favorite_item_list", "user_id", "1").getJSONArray("Item_list").size());
		click(detail, R.id.add_gwc);
		waitForToast("亲,商品已经添加到购物车");
		assertEquals(2, server("type", "get_shop_cart", "buyer_id", "1").getJSONArray("Shop_cart_list").size());
	}

	@Test
	public void shopPageShowsGoodsNewsContactAndCategories() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		// The shop is reached through the shop link on the nuts detail, so the shop page opens for
		// the gift box's shop.
		click(nutsDetail(shell), R.id.ll_shop);
		ShopDetailedActivity shop = Host.next(ShopDetailedActivity.class);
		waitForText(shop, "明前绿茶 250g");
		waitForText(shop, "茶香小铺");
		click(shop, R.id.btn_dpdt);
		waitForText(shop, "新茶上市");
		waitForText(shop, "03-20");
		waitForText(shop, "坚果礼盒八折");
		click(shop, R.id.btn_lxmj);
		waitForText(shop, "13800000002");
		waitForText(shop, "李四");
		// Picking 饼干 in the category popup opens a grid of that category only, so the gift box
		// must be absent from it.
		click(shop, R.id.btn_fenlei);
		popup("饼干");
		ShopGoodsGridActivity grid = Host.next(ShopGoodsGridActivity.class);
		waitForText(grid, "手工黄油饼干 500g");
		// The absence is asserted without waiting because waitForText has already seen the grid's
		// loaded goods.
		assertTrue(!Host.visibleText(grid.getWindow().getDecorView()).contains("坚果礼盒"));
	}

	private static void waitForRows(final XListView list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// XListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's
				// count is the number of goods without header or footer rows.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count;
			}
		});
	}

	/** Waits until the list's first goods are these, in this order. */
	private static void waitForFirstRows(final XListView list, final String... titles) throws Exception {
		waitFor("first rows " + Arrays.toString(titles), new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter goods = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
				// While fewer goods than titles are loaded the check returns false instead of
				// reading past the list's end.
				for (int i = 0; i < titles.length; i++)
					if (goods.getCount() <= i || !titles[i].equals(((GoodsBean) goods.getItem(i)).getTitle()))
						return false;
				return true;
			}
		});
	}

	/** Logged out, the cart and favourite buttons ask for login; the list and detail still show. */
	@Test
	public void loggedOutCartAndFavouriteAskForLogin() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		GoodsListActivity list = categoryGoods(shell, "坚果");
		waitForText(list, "坚果礼盒 1kg");
		click(rowWith((ListView) list.findViewById(R.id.xlistview), "坚果礼盒 1kg").findViewById(R.id.add_gwc));
		// Host.next checks that the add button opened the login screen; the test then goes on
		// using the goods list below it.
		Host.next(LoginActivity.class);
		tapRow(rowWith((ListView) list.findViewById(R.id.xlistview), "坚果礼盒 1kg"));
		GoodsDetailedActivity detail = Host.next(GoodsDetailedActivity.class);
		waitForText(detail, "精选坚果");
		click(detail, R.id.ll_shoucang);
		waitForToast("还未登陆");
		Host.next(LoginActivity.class);
		// The favourite list still holds only its one seeded item, so the logged-out tap sent
		// nothing to the server.
		assertEquals(1, server("type", "get_favorite_item_list", "user_id", "1").getJSONArray("Item_list").size());
	}

	/** A category without goods on sale shows the list's empty view. */
	@Test
	public void emptyCategoryShowsTheEmptyView() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		click(tab(shell, MainActivity.class), R.id.ll_yzl);
		click(Host.next(YZLActivity.class), R.id.ll_clz);
		CategoryActivity categories = Host.next(CategoryActivity.class);
		ListView left = (ListView) categories.findViewById(R.id.listView_left);
		waitForText(left, "服装");
		// The left list picks the top category and fills the right list, whose T恤 entry opens a
		// goods list with no goods on sale.
		tapRow(rowWith(left, "服装"));
		waitForText(categories.findViewById(R.id.listView_right), "T恤");
		tapText(categories.findViewById(R.id.listView_right), "T恤");
		GoodsListActivity list = Host.next(GoodsListActivity.class);
		// The empty view is asserted only after the list has been hidden, so a list that is still
		// loading cannot pass as empty.
		waitForVisibility(list, R.id.xlistview, View.GONE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
		waitForText(list, "暂无相关商品");
	}

	/** A Result other than ok shows its Msg; a failed request shows getinfo_error. */
	@Test
	public void serverErrorsAreShown() throws Exception {
		MainBottomActivity shell = startApp(null, null);
		GoodsListActivity list = categoryGoods(shell, "坚果");
		waitForText(list, "坚果礼盒 1kg");
		// Deleting item 1 on the server while the list still shows it makes the detail request
		// fail with a non-ok Result, whose Msg is shown as the alert.
		server("type", "del_item", "item_id", "1");
		tapRow(rowWith((ListView) list.findViewById(R.id.xlistview), "坚果礼盒 1kg"));
		Host.next(GoodsDetailedActivity.class);
		waitForAlert("该宝贝不存在");
		// With the network down, the category screen's request fails and shows getinfo_error
		// instead of a server message.
		networkDown();
		click(tab(shell, MainActivity.class), R.id.ll_yzl);
		click(Host.next(YZLActivity.class), R.id.ll_clz);
		Host.next(CategoryActivity.class);
		waitForAlert(Host.app().getString(R.string.getinfo_error));
	}
}
