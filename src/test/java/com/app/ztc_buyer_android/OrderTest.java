/*
 * Drives the buyer's ordering screens against the stub server: from the cart or a product's detail
 * to OrderConfirmationActivity, choosing a payment, and picking or adding an address. Each test
 * then checks the result through server(...) queries and the trade count, which starts at two
 * seeded trades and becomes three once an order is placed. One test edits and deletes a seller's
 * return address from the shop settings. Another opens PayorderActivity directly, with an intent
 * built from the server's cart.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;
import com.app.ztc_buyer_android.a.buyer.SelectAddressListActivity;
import com.app.ztc_buyer_android.a.seller.AddAddressActivity;
import com.app.ztc_buyer_android.a.seller.EditAddressActivity;
import com.app.ztc_buyer_android.a.seller.ReceiveAddressListActivity;
import com.app.ztc_buyer_android.a.seller.ShopOptionActivity;
import com.app.ztc_buyer_android.bean.ShopCarBean;

import host.Host;
import kankan.wheel.widget.activity.CitiesActivity;

/** The order screen paid by points, addresses, and the confirm-and-pay list. */
public class OrderTest extends BuyerTest {

	@Test
	public void pointsPayPlacesAPaidTrade() throws Exception {
		ShoppingCartActivity cart = cartTab(startApp("buyer", "buyer123"));
		click(cart, R.id.allSelect);
		click(cart, R.id.balance);
		OrderConfirmationActivity order = Host.next(OrderConfirmationActivity.class);
		waitForText(order, "朝阳路1号院2号楼301");
		click(order, R.id.payorder);
		// With no payment method chosen, the order is refused and no trade is made.
		waitForToast("请选择支付方式");
		payBy(order, R.id.btn_jifen);
		assertEquals(View.VISIBLE, order.findViewById(R.id.sumPoint).getVisibility());
		// The points shown are ten per yuan of the total: 51.00 × 10 = 510, matching pay_point and
		// total_fee below.
		assertEquals("510", text(order, R.id.sumPoint));
		click(order, R.id.payorder);
		waitForToast("支付成功");
		waitForFinish(order);
		JSONObject trade = latestTrade();
		// A points order is recorded as paid: status "3", pay_type "0".
		assertEquals("3", trade.getString("status"));
		assertEquals("0", trade.getString("pay_type"));
		assertEquals("510", trade.getString("pay_point"));
		assertEquals("51.00", trade.getString("total_fee"));
		// The quantity comes from the cart line: its 2 units become a single order line with num
		// "2".
		assertEquals("2", trade.getJSONArray("order_info_list").getJSONObject(0).getString("num"));
		// The buyer's balance after the 510 points are taken; it is read from the server, not from
		// the screen.
		assertEquals("1490", server("type", "get_my_buyer_info", "buyer_id", "1").getJSONObject("Buyer_info").getString("point"));
		// Once the order is paid the cart reloads empty.
		waitForVisibility(cart, R.id.ll_empty, View.VISIBLE);
		waitForText(cart, "购物车还是空的");
	}

	@Test
	public void pickAndAddAnAddress() throws Exception {
		MainBottomActivity shell = startApp("buyer", "buyer123");
		OrderConfirmationActivity order = buyNow(nutsDetail(shell));
		click(order, R.id.ll_address);
		SelectAddressListActivity select = Host.next(SelectAddressListActivity.class);
		waitForText(select, "张三");
		click(select, R.id.btn_add);
		AddAddressActivity add = Host.next(AddAddressActivity.class);
		type(add, R.id.name, "王五");
		type(add, R.id.tel, "13900000003");
		type(add, R.id.area_address, "胜利路9号");
		type(add, R.id.zipcode, "363000");
		click(add, R.id.area_path);
		CitiesActivity cities = Host.next(CitiesActivity.class);
		click(viewWithText(cities.getWindow().getDecorView(), "确定"));
		// Host.deliverResult hands the cities screen's result back to the add screen by hand,
		// which is how the chosen area path reaches it.
		Host.deliverResult(add, cities.getIntent(), cities);
		click(add, R.id.save);
		waitForToast("添加地址成功");
		waitForFinish(add);
		ListView list = (ListView) select.findViewById(R.id.listview);
		waitForText(list, "王五");
		tapRow(rowWith(list, "王五"));
		// The same hand-over brings the picked address from the list back to the order screen.
		Host.deliverResult(order, select.getIntent(), select);
		assertEquals("王五", text(order, R.id.tv_user));
		assertTrue(text(order, R.id.tv_address).endsWith("胜利路9号"));
		click(order, R.id.payorder);
		waitFor("the trade placed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Two trades are seeded, so three means exactly one new trade was placed.
				return trades().size() == 3;
			}
		});
		String addressId = latestTrade().getString("user_address_id");
		// The new trade points at the newly added address, and the server resolves that address to
		// the name that was typed.
		assertEquals("王五", server("type", "get_user_address", "id", addressId).getJSONObject("User_address").getString("name"));
	}

	/** Editing and deleting are reached from a seller's shop settings (the return address list). */
	@Test
	public void editAndDeleteAnAddress() throws Exception {
		MyActivity my = myTab(startApp("seller", "seller123"));
		// The seller view of the "my" tab is what offers the shop settings.
		click(my, R.id.rbtn_seller);
		click(my, R.id.ll_dpsz);
		click(Host.next(ShopOptionActivity.class), R.id.ll_thdz);
		ReceiveAddressListActivity addresses = Host.next(ReceiveAddressListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		waitForText(list, "新华西路66号 仓库");
		tapRow(rowWith(list, "新华西路66号 仓库"));
		EditAddressActivity edit = Host.next(EditAddressActivity.class);
		type(edit, R.id.area_address, "新华西路68号 仓库");
		click(edit, R.id.save);
		waitForToast("修改地址成功");
		waitForText(list, "新华西路68号 仓库");
		// Address id 3 is the seeded warehouse address that is edited here; the server must hold
		// the new text, not just the list.
		assertEquals("新华西路68号 仓库", server("type", "get_user_address", "id", "3").getJSONObject("User_address").getString("address"));
		tapRow(rowWith(list, "新华西路68号 仓库"));
		edit = Host.next(EditAddressActivity.class);
		click(edit, R.id.ll_delete);
		// Deletion only happens after the confirmation dialog's positive button.
		click(waitForAlert("删除该地址").findViewById(R.id.btn_positive));
		waitForToast("删除地址成功");
		waitForNoText(list, "新华西路68号 仓库");
		// Once deleted, the address lookup answers with a Msg instead of a User_address.
		assertEquals("地址不存在", server("type", "get_user_address", "id", "3").getString("Msg"));
	}

	/** A Result other than ok shows its Msg: too few points for the order. */
	@Test
	public void tooFewPointsShowsTheServerMessage() throws Exception {
		// The order placed up front brings the trades to three and leaves too few points; the
		// refused order must not add a fourth.
		placeOrder("1", 3, "0");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		GoodsDetailedActivity detail = nutsDetail(shell);
		click(detail, R.id.pay_jifen);
		OrderConfirmationActivity order = Host.next(OrderConfirmationActivity.class);
		waitForText(order, "朝阳路1号院2号楼301");
		click(order, R.id.payorder);
		waitForAlert("积分不足");
		assertEquals(3, trades().size());
	}

	/** Without an address the order screen says so and places nothing. */
	@Test
	public void withoutAddressNothingIsPlaced() throws Exception {
		// Deleting address 1 leaves the buyer with no address.
		server("type", "del_user_address", "id", "1");
		MainBottomActivity shell = startApp("buyer", "buyer123");
		click(nutsDetail(shell), R.id.pay_xianjin);
		OrderConfirmationActivity order = Host.next(OrderConfirmationActivity.class);
		waitForToast("没有收货地址，请点击添加");
		click(order, R.id.payorder);
		waitForToast("没有收货地址，请添加");
		// Still only the two seeded trades.
		assertEquals(2, trades().size());
	}

	/** The confirm-and-pay list, which nothing opens, shows the lines given and tells the order. */
	@Test
	public void confirmAndPayListShowsTheOrder() throws Exception {
		ArrayList<ShopCarBean> data = new ArrayList<ShopCarBean>();
		// The server's first cart entry is turned into a ShopCarBean by serializing it back to
		// JSON and parsing it with fastjson.
		data.add(JSON.parseObject(server("type", "get_shop_cart", "buyer_id", "1").getJSONArray("Shop_cart_list")
				.getJSONObject(0).toString(), ShopCarBean.class));
		Intent intent = new Intent(Host.app(), PayorderActivity.class).putExtra("sumPrice", "￥51.00").putExtra("point", "510")
				.putExtra("data", data);
		PayorderActivity pay = Host.open(PayorderActivity.class, intent);
		waitForText(pay, "￥51.00");
		waitForText(pay, "茶香小铺");
		click(pay, R.id.payorder);
		// The toast lists the shop, the item name, the price as a double (51.0) and the points,
		// with the lines separated by newlines.
		waitForToast("商店:茶香小铺物品名字:手工黄油饼干 500g\n物品的价格:51.0\n物品积分:510\n\n");
	}
}
