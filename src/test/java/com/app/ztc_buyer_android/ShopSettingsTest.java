/*
 * Seller tests of the shop settings screen and its send and return address lists. The seller
 * package's screen is reached through the seller menu; the root ShopOptionActivity is opened
 * directly. The tests expect the seed data's address list to open with two addresses, the default
 * first. Tests that need other data change it first with server calls. Lists are checked with
 * waitForAddressRows when only the default's place is fixed, and with waitForRows when every row's
 * place is known.
 */
package com.app.ztc_buyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.ztc_buyer_android.a.seller.AddAddressActivity;
import com.app.ztc_buyer_android.a.seller.EditAddressActivity;
import com.app.ztc_buyer_android.a.seller.ReceiveAddressListActivity;
import com.app.ztc_buyer_android.a.seller.SendAddressListActivity;
import com.app.ztc_buyer_android.a.seller.ShopOptionActivity;

import host.Host;

/** Shop settings and the shop's addresses, added, edited and deleted. */
public class ShopSettingsTest extends SellerTest {

	@Test
	public void addressesAreAddedEditedAndDeleted() throws Exception {
		final ShopOptionActivity shop = fromMenu(R.id.ll_dpsz, ShopOptionActivity.class);
		assertEquals("茶香小铺", text(shop, R.id.tv_dpmc));
		// The logo is polled for, since it need not be set when the screen first shows.
		waitFor("the logo", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) shop.findViewById(R.id.img_touxiang)).getDrawable() != null;
			}
		});
		click(shop, R.id.ll_fhdz);
		SendAddressListActivity list = Host.next(SendAddressListActivity.class);
		// The default row carries the default mark and comes first.
		waitForRows(list, "李四 13800000002 默认 福建省漳州市芗城区胜利路8号 茶香小铺", "新华西路66号 仓库");
		click(list, R.id.btn_add);
		AddAddressActivity add = Host.next(AddAddressActivity.class);
		type(add, R.id.name, "王芳");
		type(add, R.id.tel, "13900000009");
		click(add, R.id.area_path);
		pickArea(add, "福建省", "厦门市", "湖里区");
		type(add, R.id.area_address, "湖里大道3号");
		type(add, R.id.zipcode, "361006");
		click(add, R.id.save);
		waitForToast("添加地址成功");
		// Where the new address lands among the non-default rows is not fixed, so only the
		// default's first place is checked.
		waitForAddressRows(list, "胜利路8号", "新华西路66号", "王芳 13900000009 福建省厦门市湖里区湖里大道3号");
		tapRow(shownRow(list, "新华西路66号"));
		EditAddressActivity edit = Host.next(EditAddressActivity.class);
		// The area path text ends with a space, so joining it straight to the street gives one
		// space between them; a space is added before the zip.
		assertEquals("福建省 漳州市 芗城区 新华西路66号 仓库 363000", text(edit, R.id.area_path) + text(edit, R.id.area_address) + " "
				+ text(edit, R.id.zipcode));
		type(edit, R.id.area_address, "新华西路88号 仓库");
		((CheckBox) edit.findViewById(R.id.checkbox)).setChecked(true);
		click(edit, R.id.save);
		waitForToast("修改地址成功");
		// After the save the edited address is the default and comes first. The old default loses
		// its mark and joins the others in no set order.
		waitForAddressRows(list, "默认 福建省漳州市芗城区新华西路88号 仓库", "胜利路8号", "湖里大道3号");
		tapRow(shownRow(list, "湖里大道3号"));
		edit = Host.next(EditAddressActivity.class);
		click(edit, R.id.ll_delete);
		answer("提示", "确定");
		waitForToast("删除地址成功");
		// With one non-default row left beside the default, the order is fixed, so waitForRows
		// checks both rows.
		waitForRows(list, "新华西路88号", "胜利路8号");
	}

	/** The root ShopOptionActivity is an orphan twin: nothing opens it, so it is started directly. */
	@Test
	public void orphanTwinOpensTheReturnAddresses() throws Exception {
		startApp("seller", "seller123");
		// The full name is needed because the seller package's ShopOptionActivity is imported
		// under the same simple name.
		com.app.ztc_buyer_android.ShopOptionActivity shop = Host.open(com.app.ztc_buyer_android.ShopOptionActivity.class);
		assertEquals("茶香小铺", text(shop, R.id.tv_dpmc));
		click(shop, R.id.ll_thdz);
		ReceiveAddressListActivity list = Host.next(ReceiveAddressListActivity.class);
		assertEquals("退货地址", text(list, R.id.title));
		// The return list is expected to hold the same two seed addresses as the send list.
		waitForRows(list, "默认 福建省漳州市芗城区胜利路8号 茶香小铺", "新华西路66号 仓库");
	}

	@Test
	public void theFirstAddressIsTheDefaultAndNeedsEveryField() throws Exception {
		// Both seed addresses are deleted on the server first, so the list opens empty and the new
		// address is the first one.
		server("type", "del_user_address", "id", "2");
		server("type", "del_user_address", "id", "3");
		ShopOptionActivity shop = fromMenu(R.id.ll_dpsz, ShopOptionActivity.class);
		click(shop, R.id.ll_fhdz);
		SendAddressListActivity list = Host.next(SendAddressListActivity.class);
		waitForLoad();
		// With no strings, waitForRows waits for an empty list.
		waitForRows(list);
		click(list, R.id.btn_add);
		AddAddressActivity add = Host.next(AddAddressActivity.class);
		CheckBox isDefault = (CheckBox) add.findViewById(R.id.checkbox);
		assertEquals("新增默认地址", text(add, R.id.title));
		assertTrue(isDefault.isChecked());
		// For a first address the default box is ticked and the user cannot untick it.
		assertFalse(isDefault.isClickable());
		// Each entry holds the toast expected while that field is still empty, the R.id field
		// name, and the value to type. A null name stands for the area, which is chosen through
		// the picker.
		String[][] fields = { { "收货人不能为空", "name", "王芳" }, { "联系方式不能为空", "tel", "13900000009" }, { "请选择省市区", null, null },
				{ "详细地址不能为空", "area_address", "湖里大道3号" }, { "邮政编码不能为空", "zipcode", "361006" } };
		// Fields are filled in this order, so each save fails on the next empty one. This pins the
		// checks to name, phone, area, street, zip.
		for (String[] field : fields) {
			click(add, R.id.save);
			waitForToast(field[0]);
			// Otherwise the id is read by reflection from R.id; "tel" gives R.id.tel.
			if (field[1] == null) {
				click(add, R.id.area_path);
				pickArea(add, "北京市", "北京市", "西城区");
			} else
				type(add, R.id.class.getField(field[1]).getInt(null), field[2]);
		}
		click(add, R.id.save);
		waitForToast("添加地址成功");
		waitForRows(list, "王芳 13900000009 默认 北京市北京市西城区湖里大道3号");
	}

	@Test
	public void failedAddressChangesShowWhy() throws Exception {
		ShopOptionActivity shop = fromMenu(R.id.ll_dpsz, ShopOptionActivity.class);
		click(shop, R.id.ll_fhdz);
		SendAddressListActivity list = Host.next(SendAddressListActivity.class);
		waitForRows(list, "胜利路8号", "新华西路66号");
		tapRow(shownRow(list, "新华西路66号"));
		EditAddressActivity edit = Host.next(EditAddressActivity.class);
		// The address is deleted on the server after the edit screen has opened, so the save meets
		// an address that no longer exists.
		server("type", "del_user_address", "id", "3");
		click(edit, R.id.save);
		closeAlert("地址不存在");
		// With the network down the delete cannot reach the server, and the edit screen must stay
		// open after the error.
		networkDown();
		click(edit, R.id.ll_delete);
		answer("提示", "确定");
		closeAlert("获取信息失败，请检查网络是否正常");
		assertFalse(edit.isFinishing());
	}
}
