/*
 * Turns a flat list of cart items into ListView rows where each shop gets a header row (id "shop")
 * followed by its items. Per-row checked and edit flags are kept in lists aligned by index with
 * allshopdata, together with running totals of price, points and selected count. setList clones
 * the input, sortshop builds the grouped rows and the shop-to-positions map, then every flag
 * starts false. The row listeners in getView call the select, quantity, edit and delete methods,
 * which update the totals and report changes by broadcasting intents instead of calling back.
 * After any row removal, sort1 must run so stored positions match the list again.
 */
package com.app.ztc_buyer_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartAdapter extends BaseAdapter {
	/**
	 * Used only by selectAll, which reaches the visible row views through it.
	 */
	private ListView xlistview;
	/**
	 * The last row released after a swipe; on the next touch-down, a non-null value makes the
	 * touched row scroll back to its start.
	 */
	private View view;
	private Context context;
	/**
	 * Applied as the width of each item row's content area, so the action buttons beside it start
	 * past the right edge and appear only when the row is swiped.
	 */
	private int mScreentWidth;
	/**
	 * Cloned cart items without header rows; selectAll sums this list and selectAllItem compares
	 * selectNum with its size.
	 */
	private ArrayList<ShopCarBean> shopdata = new ArrayList<ShopCarBean>();
	/**
	 * The display list: each shop header followed by that shop's items, in order of first
	 * appearance.
	 */
	private ArrayList<ShopCarBean> allshopdata = new ArrayList<ShopCarBean>();
	/**
	 * Checked flag per row of allshopdata, header rows included; it must have the same length and
	 * order as allshopdata.
	 */
	private ArrayList<Boolean> itemscheck = new ArrayList<Boolean>();
	/**
	 * Set false on touch-down and true on any move, so a release that still finds it false counts
	 * as a tap on the row.
	 */
	private Boolean isScroll = true;
	/**
	 * Set false by editItem while a shop is being edited; the swipe listener then consumes moves
	 * so rows do not slide.
	 */
	private Boolean Scroll = true;
	private int selectNum = 0;
	/**
	 * Sum of count times price over checked items; totalPoint does the same with item points.
	 */
	private float totalPrice = 0.0f;
	private int totalPoint = 0;
	private ArrayList<String> shop = new ArrayList<String>();
	private HashMap<String, Integer> itemCount = new HashMap<String, Integer>();
	/**
	 * Edit flag per row, aligned with allshopdata the same way as itemscheck.
	 */
	private ArrayList<Boolean> shopEditState = new ArrayList<Boolean>();

	@SuppressLint("UseSparseArrays")
	private HashMap<String, ArrayList<Integer>> shopItem = new HashMap<String, ArrayList<Integer>>();

	/**
	 * screenWidth becomes the width of each item row's content area.
	 */
	public ShoppingCartAdapter(Context c, ListView xlistview, int screenWidth) {
		super();
		this.xlistview = xlistview;
		context = c;
		mScreentWidth = screenWidth;

	}

	/**
	 * Resets only when rows exist; shopdata and shopEditState are left as they are.
	 */
	public void cleanData() {
		if (allshopdata.size() > 0) {
			allshopdata.clear();
			itemscheck.clear();
			shop.clear();
			shopItem.clear();
			selectNum = 0;
			totalPrice = 0.0f;
			totalPoint = 0;
		}
	}

	/**
	 * Example: shopdata [A1, B1, A2] gives shop [A, B], allshopdata [hdrA, A1, A2, hdrB, B1], and
	 * shopItem A->[1,2], B->[4]. It does not fill itemscheck or shopEditState; setList does that
	 * afterwards.
	 */
	public void sortshop() {
		if (allshopdata.size() > 0) {
			allshopdata.clear();
			itemscheck.clear();
			shop.clear();
			shopItem.clear();
			shopEditState.clear();
			selectNum = 0;
			totalPrice = 0.0f;
			totalPoint = 0;
		}
		// Gathers distinct shop ids in order of first appearance, using shopHasa as a linear
		// duplicate check.
		for (int i = 0; i < shopdata.size(); i++) {
			String shopid = shopdata.get(i).getShop_id();
			if (!shopHasa(shopid)) {

				shop.add(shopid);
			}

		}

		for (int i = 0; i < shop.size(); i++) {
			// A fresh bean acts as the header; it carries only the shop id and the nick of the
			// first item from that shop.
			ShopCarBean shop1 = new ShopCarBean();
			shop1.setId("shop");
			shop1.setShop_id(shop.get(i));
			String shopname = getShopName(shop.get(i));
			shop1.setShop_nick(shopname);
			allshopdata.add(shop1);
			for (int y = 0; y < shopdata.size(); y++) {
				String itemid = shopdata.get(y).getShop_id();
				if (shop.get(i).equals(itemid)) {
					allshopdata.add(shopdata.get(y));
				}
			}
		}
		// Positions are read only after allshopdata is complete, so they are final row indices.
		for (int i = 0; i < shop.size(); i++) {
			String shopid = shop.get(i);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int y = 0; y < allshopdata.size(); y++) {
				if (!allshopdata.get(y).getId().equals("shop")) {
					if (allshopdata.get(y).getShop_id().equals(shopid)) {
						list.add(y);
					}
				}
			}
			shopItem.put(shop.get(i), list);
		}

	}

	/**
	 * Returns the nick of the first item with this shop id, or an empty string if no item matches.
	 */
	public String getShopName(String id) {
		String name = "";
		for (int i = 0; i < shopdata.size(); i++) {
			if (shopdata.get(i).getShop_id().equals(id)) {
				name = shopdata.get(i).getShop_nick();
				break;
			}
		}
		return name;
	}

	/**
	 * Handles a shop header checkbox. Only one shop may hold checked items at a time: every other
	 * shop's rows are unchecked and their amounts removed, then this shop's full sum is applied.
	 * Example: items 2.5 x 2 and 1.0 x 3 give 8.0, and selectNum becomes 2 when checking.
	 */
	public void selectAllItem(String shopid, Boolean b) {

		ArrayList<Integer> list = shopItem.get(shopid);
		System.out.println("全数:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			itemscheck.set(list.get(i), b);
		}
		float price = 0;
		int point = 0;
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			itemscheck.set(list.get(i), b);
		}

		// Unchecks every header and item of other shops; each checked item takes its count times
		// price and points back out of the totals.
		for (int i = 0; i < allshopdata.size(); i++) {
			String _shopid = allshopdata.get(i).getShop_id();
			String id = allshopdata.get(i).getId();
			if (!_shopid.equals(shopid)) {
				if (id.equals("shop")) {
					if (itemscheck.get(i)) {
						itemscheck.set(i, false);
					}
				} else {
					price = Float.valueOf(allshopdata.get(i).getPrice());
					point = Integer.valueOf(allshopdata.get(i).getItem_point());
					num = Integer.valueOf(allshopdata.get(i).getCount());
					if (itemscheck.get(i)) {
						itemscheck.set(i, false);
						totalPrice -= num * price;
						totalPoint -= point * num;
						selectNum--;
					}
				}
			}
		}
		// 添加商品
		price = 0;
		point = 0;
		// Sums every item of this shop at its current count, whether it was checked before or not.
		for (int i = 0; i < list.size(); i++) {
			num = Integer.valueOf(allshopdata.get(list.get(i)).getCount());
			price += Float.valueOf(allshopdata.get(list.get(i)).getPrice()) * num;
			point += Integer.valueOf(allshopdata.get(list.get(i)).getItem_point()) * num;
		}
		// When checking, the other shops were just cleared, so the totals are replaced by this
		// shop's sum; when unchecking, the whole sum is subtracted.
		if (b) {
			totalPrice = 0;
			totalPoint = 0;
			totalPrice += price;
			totalPoint += point;
			selectNum = list.size();
		} else {
			totalPrice -= price;
			totalPoint -= point;
			selectNum -= list.size();
		}

		String tp = StringUtil.toPrice(totalPrice + "");
		// The page's select-all state is reported checked only when the selected count equals the
		// number of cart items in shopdata.
		if (selectNum == shopdata.size()) {
			Intent i1 = new Intent();
			i1.putExtra("checked", true);
			i1.setAction("com.app.ztc_buyer_android.setAllSelect");
			context.sendBroadcast(i1);
		} else {
			Intent i1 = new Intent();
			i1.setAction("com.app.ztc_buyer_android.selectcancel");
			context.sendBroadcast(i1);
		}
		Intent i1 = new Intent();
		i1.setAction("com.app.ztc_buyer_android.sum");
		i1.putExtra("price", tp);
		i1.putExtra("point", totalPoint);
		context.sendBroadcast(i1);
		notifyDataSetChanged();

	}

	/**
	 * Collects checked item rows in display order and skips checked headers.
	 */
	public ArrayList<ShopCarBean> getSelectedItem() {
		ArrayList<ShopCarBean> bean = new ArrayList<ShopCarBean>();
		for (int i = 0; i < itemscheck.size(); i++) {
			if (itemscheck.get(i)) {
				if (!allshopdata.get(i).getId().equals("shop")) {
					bean.add(allshopdata.get(i));
				}
			}
		}
		return bean;
	}

	/**
	 * True when every item position of the shop is checked; a shop with an empty position list
	 * also yields true, because 0 equals 0.
	 */
	public Boolean judgeAllItemChecked(String shopid) {
		ArrayList<Integer> list = shopItem.get(shopid);
		int size = 0;
		for (int i = 0; i < list.size(); i++) {
			Boolean b = itemscheck.get(list.get(i));
			if (b) {
				size++;
			}
		}
		if (size == list.size()) {
			return true;
		}

		return false;
	}

	/**
	 * Finds the header row of the shop; returns 0 if no header matches.
	 */
	public int getShopPositon(String shopid) {
		int index = 0;
		for (int i = 0; i < allshopdata.size(); i++) {
			String id = allshopdata.get(i).getShop_id();
			if (id.equals(shopid)) {
				if (allshopdata.get(i).getId().equals("shop")) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Called by an item checkbox after its own flag is already written, so judgeAllItemChecked
	 * sees the new state. It checks the header once all items are checked and unchecks it on any
	 * uncheck. The clicked item's own amount is added by the caller afterwards, and this loop
	 * never touches the clicked item's shop.
	 */
	public void selectItem(int position, Boolean b) {
		String shopid = allshopdata.get(position).getShop_id();
		if (b) {
			if (judgeAllItemChecked(shopid)) {
				itemscheck.set(getShopPositon(shopid), b);
			}
		} else {
			int index = getShopPositon(shopid);
			if (itemscheck.get(index)) {
				itemscheck.set(index, false);
			}
		}
		// Keeps the selection within one shop by unchecking other shops and subtracting their
		// checked items.
		for (int i = 0; i < allshopdata.size(); i++) {
			String _shopid = allshopdata.get(i).getShop_id();
			String id = allshopdata.get(i).getId();
			if (!_shopid.equals(shopid)) {
				if (id.equals("shop")) {
					if (itemscheck.get(i)) {
						itemscheck.set(i, false);
					}
				} else {
					float price = Float.valueOf(allshopdata.get(i).getPrice());
					int point = Integer.valueOf(allshopdata.get(i).getItem_point());
					int num = Integer.valueOf(allshopdata.get(i).getCount());
					if (itemscheck.get(i)) {
						totalPrice -= num * price;
						totalPoint -= point * num;
						selectNum--;
						itemscheck.set(i, false);
					}

				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets every flag, headers included, and pushes the state straight into the row views on
	 * screen instead of calling notifyDataSetChanged. Example: items 3.0 x 2 and 1.5 x 4 give
	 * totalPrice 12.0 and selectNum 2 when checking.
	 */
	public void selectAll(Boolean b) {

		for (int i = 0; i < itemscheck.size(); i++) {
			itemscheck.set(i, b);
		}
		for (int i = 0; i < allshopdata.size(); i++) {
			int pos = xlistview.getFirstVisiblePosition();
			// The child index is the adapter position less the first visible position: the cart
			// list is a plain ListView with no header row.
			View layout = xlistview.getChildAt(i - pos);
			if (layout == null) {// off screen: bound from itemscheck
				continue;
			}
			// A row whose root view id is shopname1 is handled as a header and uses shopCheck; any
			// other row uses itemSelect.
			if (layout.getId() == R.id.shopname1) {
				CheckBox cb = (CheckBox) layout.findViewById(R.id.shopCheck);
				cb.setChecked(b);
			} else {
				CheckBox cb = (CheckBox) layout.findViewById(R.id.itemSelect);
				cb.setChecked(b);
			}
		}
		float price = 0;
		int point = 0;
		// Totals come from shopdata, which holds the same item beans as allshopdata without the
		// headers.
		for (int i = 0; i < shopdata.size(); i++) {
			int num = Integer.valueOf(shopdata.get(i).getCount());
			price += Float.valueOf(shopdata.get(i).getPrice()) * num;
			point += Integer.valueOf(shopdata.get(i).getItem_point()) * num;

		}
		if (b) {
			totalPrice = price;
			totalPoint = point;
			selectNum = shopdata.size();
		} else {
			totalPrice = 0;
			totalPoint = 0;
			selectNum = 0;
		}

		Intent i1 = new Intent();
		i1.setAction("com.app.ztc_buyer_android.sum");
		i1.putExtra("price", StringUtil.toPrice(totalPrice + ""));
		i1.putExtra("point", totalPoint);

		context.sendBroadcast(i1);
	}

	/**
	 * Linear search of the shop ids collected so far.
	 */
	public Boolean shopHasa(String id) {
		Boolean has = false;
		for (int i = 0; i < shop.size(); i++) {
			if (shop.get(i).equals(id)) {
				has = true;
				break;
			}
		}
		return has;
	}

	// 增加数量
	public void addItemNum(int position) {
		int num = Integer.valueOf(allshopdata.get(position).getCount());
		num += 1;
		String id = allshopdata.get(position).getId();
		allshopdata.get(position).setCount(num + "");
		if (itemscheck.get(position)) {
			float price = Float.valueOf(allshopdata.get(position).getPrice());
			int point = Integer.valueOf(allshopdata.get(position).getItem_point());

			totalPrice += price;
			totalPoint += point;
			String tp = StringUtil.toPrice(totalPrice + "");
			Intent i = new Intent();
			i.setAction("com.app.ztc_buyer_android.sum");
			i.putExtra("price", tp);
			i.putExtra("point", totalPoint);
			context.sendBroadcast(i);
		}
		Intent t = new Intent();
		t.setAction("com.app.ztc_buyer_android.Additemcount");
		t.putExtra("id", id);
		t.putExtra("count", num);
		context.sendBroadcast(t);
		notifyDataSetChanged();
	}

	// 减少数量
	public void subItemNum(int position) {
		int num = Integer.valueOf(allshopdata.get(position).getCount());
		String id = allshopdata.get(position).getId();
		if (num > 1) {
			num -= 1;
			allshopdata.get(position).setCount(num + "");
			if (itemscheck.get(position)) {
				float price = Float.valueOf(allshopdata.get(position).getPrice());
				int point = Integer.valueOf(allshopdata.get(position).getItem_point());

				totalPrice -= price;
				totalPoint -= point;
				String tp = StringUtil.toPrice(totalPrice + "");
				Intent i = new Intent();
				i.setAction("com.app.ztc_buyer_android.sum");
				i.putExtra("price", tp);
				i.putExtra("point", totalPoint);
				context.sendBroadcast(i);
			}
			Intent t = new Intent();
			t.setAction("com.app.ztc_buyer_android.Secitemcount");
			t.putExtra("id", id);
			t.putExtra("count", num);
			context.sendBroadcast(t);
		}
		notifyDataSetChanged();

	}

	/**
	 * Sets the edit flag on every item of the shop. The header click handler sets the header's own
	 * flag. Scroll is a single flag shared by all shops.
	 */
	public void editItem(String shopid, Boolean b) {
		ArrayList<Integer> list = shopItem.get(shopid);
		if (b) {
			for (int i = 0; i < list.size(); i++) {
				shopEditState.set(list.get(i), b);
			}
			Scroll = false;
		} else {
			for (int i = 0; i < list.size(); i++) {
				shopEditState.set(list.get(i), b);
			}
			Scroll = true;
		}

		notifyDataSetChanged();
	}

	/**
	 * Removes one item row. It is dropped from shopdata by object so that selectAll sums no longer
	 * include it, and its amount leaves the totals if it was checked. If it was the shop's only
	 * item, the header goes too.
	 */
	public void deleteItem(int position) {
		String itemid = allshopdata.get(position).getId();
		shopdata.remove(allshopdata.get(position));// 全选 sums shopdata
		if (itemscheck.get(position)) {
			selectNum--;
			float price = Float.valueOf(allshopdata.get(position).getPrice());
			int point = Integer.valueOf(allshopdata.get(position).getItem_point());
			int count = Integer.valueOf(allshopdata.get(position).getCount());
			totalPrice -= count * price;
			totalPoint -= point * count;
			String tp = StringUtil.toPrice(totalPrice + "");
			Intent i = new Intent();
			i.setAction("com.app.ztc_buyer_android.sum");
			i.putExtra("price", tp);
			i.putExtra("point", totalPoint);
			context.sendBroadcast(i);
		}

		int index = getShopPositon(allshopdata.get(position).getShop_id());
		String shopid = allshopdata.get(position).getShop_id();
		ArrayList<Integer> list = shopItem.get(shopid);
		// The item row is removed before the header. The header index is lower, so it stays valid.
		// Example: [hdrA, A1, hdrB, B1] deleting 3 gives header 2; removing 3 and then 2 leaves
		// [hdrA, A1].
		if (list.size() == 1) {
			allshopdata.remove(position);
			allshopdata.remove(index);
			itemscheck.remove(position);
			itemscheck.remove(index);
			shopEditState.remove(position);
			shopEditState.remove(index);
			// Positions after the removed rows have shifted, so shop and shopItem are rebuilt.
			sort1();
		} else {
			allshopdata.remove(position);
			itemscheck.remove(position);
			shopEditState.remove(position);
			sort1();
		}
		Intent i = new Intent();
		i.setAction("com.app.ztc_buyer_android.deleteitem");
		i.putExtra("id", itemid);
		context.sendBroadcast(i);
		notifyDataSetChanged();
	}

	/**
	 * Deletes checked items walking backwards, so removals never shift rows not yet visited. Row 0
	 * is skipped; after sortshop it is always a header. Each deletion broadcasts the new sum and
	 * the removed row id.
	 */
	public void deleteAllItem() {
		for (int i = itemscheck.size() - 1; i > 0; i--) {
			String id = allshopdata.get(i).getId();
			if (id.equals("shop") || !itemscheck.get(i)) {
				// a header leaves together with its shop's last item; unchecked items stay
				continue;
			} else {
				float price = Float.valueOf(allshopdata.get(i).getPrice());
				int point = Integer.valueOf(allshopdata.get(i).getItem_point());
				int count = Integer.valueOf(allshopdata.get(i).getCount());
				totalPrice -= count * price;
				totalPoint -= point * count;
				selectNum--;
				Intent i1 = new Intent();
				i1.setAction("com.app.ztc_buyer_android.sum");
				i1.putExtra("price", StringUtil.toPrice(totalPrice + ""));
				i1.putExtra("point", totalPoint);
				context.sendBroadcast(i1);

				int index = getShopPositon(allshopdata.get(i).getShop_id());
				String shopid = allshopdata.get(i).getShop_id();
				ArrayList<Integer> list = shopItem.get(shopid);
				shopdata.remove(allshopdata.get(i));// 全选 sums shopdata
				// The size is read from shopItem as rebuilt by the previous sort1, so it counts
				// only the items still present.
				if (list.size() == 1) {
					allshopdata.remove(i);
					allshopdata.remove(index);
					itemscheck.remove(i);
					itemscheck.remove(index);
					shopEditState.remove(i);
					shopEditState.remove(index);
					// the header sat just before this item, so the walk resumes below it
					i = index;
				} else {
					allshopdata.remove(i);
					itemscheck.remove(i);
					shopEditState.remove(i);
				}
				// Rebuilt after every single removal, so the next shopItem lookup sees current
				// positions.
				sort1();
				Intent i2 = new Intent();
				i2.setAction("com.app.ztc_buyer_android.deleteitem");
				i2.putExtra("id", id);
				context.sendBroadcast(i2);

			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds shop and shopItem from the headers still in allshopdata, not from shopdata, so
	 * positions match the list after removals.
	 */
	public void sort1() {
		shop.clear();
		shopItem.clear();
		for (int i2 = 0; i2 < allshopdata.size(); i2++) {
			if (allshopdata.get(i2).getId().equals("shop")) {
				shop.add(allshopdata.get(i2).getShop_id());
			}
		}

		for (int i = 0; i < shop.size(); i++) {
			String shopid = shop.get(i);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int y = 0; y < allshopdata.size(); y++) {
				if (!allshopdata.get(y).getId().equals("shop")) {
					if (allshopdata.get(y).getShop_id().equals(shopid)) {
						list.add(y);
					}
				}
			}
			shopItem.put(shop.get(i), list);
		}
	}

	@Override
	public int getCount() {
		return allshopdata.size();
	}

	@Override
	public Object getItem(int position) {
		return allshopdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder", "ShowToast" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertView1;
		LayoutInflater inflater = LayoutInflater.from(context);
		final ShopCarBean scb = allshopdata.get(position);
		if (scb.getId().equals("shop")) {
			// 店铺
			shopItem st = new shopItem();
			convertView1 = inflater.inflate(R.layout.item_shopcar_shop, null);
			st.ll_line_shop = (LinearLayout) convertView1.findViewById(R.id.ll_line_shop);
			// The first header hides its top divider.
			if (position == 0) {
				st.ll_line_shop.setVisibility(View.GONE);
			}
			st.checked = (CheckBox) convertView1.findViewById(R.id.shopCheck);
			st.checked.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The header's own flag is written before selectAllItem rebuilds the totals.
					itemscheck.set(position, cb.isChecked());
					selectAllItem(allshopdata.get(position).getShop_id(), cb.isChecked());
				}
			});
			final String shopid = allshopdata.get(position).getShop_id();
			st.editBtn = (Button) convertView1.findViewById(R.id.edit);
			st.editBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Button b = (Button) v;
					// The current button label decides whether the shop enters or leaves edit
					// mode; the label itself is set below from shopEditState.
					if (b.getText().equals("编辑")) {
						editItem(shopid, true);
						shopEditState.set(position, true);
					} else {
						editItem(shopid, false);
						shopEditState.set(position, false);
					}

				}
			});
			st.title = (TextView) convertView1.findViewById(R.id.shopname);
			st.title.setText(scb.getShop_nick());
			// The label follows the header's edit flag, so it survives refreshes.
			if (shopEditState.get(position)) {
				st.editBtn.setText("完成");
			} else {
				st.editBtn.setText("编辑");
			}

			st.checked.setChecked(itemscheck.get(position));

		} else {
			// 商品
			Items it1 = new Items();
			convertView1 = inflater.inflate(R.layout.item_shopcar_goods, null);
			// The divider gets its colour only when the next row is another item, not the end of
			// the list or the next shop's header.
			if (position < allshopdata.size() - 1 && !allshopdata.get(position + 1).getId().equals("shop")) {
				it1.ll_line = (LinearLayout) convertView1.findViewById(R.id.ll_line);
				it1.ll_line.setBackgroundColor(context.getResources().getColor(R.color.shopcar_item));
			}

			it1.img_goods = (ImageView) convertView1.findViewById(R.id.itemImage);
			it1.img_goods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// Making the content as wide as the screen pushes the action panel off-screen inside
			// the HorizontalScrollView.
			ViewGroup.LayoutParams lp = convertView1.findViewById(R.id.content).getLayoutParams();
			lp.width = mScreentWidth;
			it1.title = (TextView) convertView1.findViewById(R.id.detail);
			// Consuming touch-down makes the release arrive here; the release broadcasts itemClick
			// with the item id.
			it1.title.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (Scroll) {

						}
						return true;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						Intent i = new Intent();
						i.putExtra("id", allshopdata.get(position).getItem_id());
						i.setAction("com.app.ztc_buyer_android.itemClick");
						context.sendBroadcast(i);
						return true;
					}

					return false;
				}
			});
			it1.price = (TextView) convertView1.findViewById(R.id.price);
			it1.point = (TextView) convertView1.findViewById(R.id.score);
			it1.num = (TextView) convertView1.findViewById(R.id.goodsNum);
			it1.checked = (CheckBox) convertView1.findViewById(R.id.itemSelect);

			it1.addbtn = (Button) convertView1.findViewById(R.id.add);
			it1.subbtn = (Button) convertView1.findViewById(R.id.sec);
			it1.delbtn = (Button) convertView1.findViewById(R.id.delbtn);
			it1.numTextView = (TextView) convertView1.findViewById(R.id.num);
			it1.addbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addItemNum(position);

				}
			});
			it1.subbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					subItemNum(position);

				}
			});
			it1.delbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteItem(position);

				}
			});
			it1.deletebtn = (Button) convertView1.findViewById(R.id.deletebtn);
			it1.deletebtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteItem(position);
				}
			});

			it1.checked.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The flag is written first so selectItem sees it. selectItem then clears
					// other shops, and only afterwards is this item's count times price added or
					// removed.
					itemscheck.set(position, cb.isChecked());
					int num, point;
					float price;
					selectItem(position, cb.isChecked());
					num = Integer.valueOf(allshopdata.get(position).getCount());
					price = Float.valueOf(allshopdata.get(position).getPrice());
					point = Integer.valueOf(allshopdata.get(position).getItem_point());
					if (cb.isChecked()) {

						totalPrice += num * price;
						totalPoint += point * num;
						selectNum++;
					} else {

						totalPrice -= num * price;
						totalPoint -= point * num;
						selectNum--;
					}
					// totalPrice is stored back as the number StringUtil.toPrice formats, so later
					// additions start from the displayed value.
					totalPrice = Float.parseFloat(StringUtil.toPrice(totalPrice + ""));
					String tp = StringUtil.toPrice(totalPrice + "");
					Intent i = new Intent();
					i.setAction("com.app.ztc_buyer_android.sum");
					i.putExtra("price", tp);
					i.putExtra("point", totalPoint);
					context.sendBroadcast(i);
				}
			});

			// In edit mode the item's info panel is hidden and its quantity-edit panel shown.
			if (shopEditState.get(position)) {

				LinearLayout goodsMsglayout = (LinearLayout) convertView1.findViewById(R.id.goodsMsg);
				LinearLayout goodsAlterlayout = (LinearLayout) convertView1.findViewById(R.id.goodsAlter);
				goodsMsglayout.setVisibility(View.GONE);
				goodsAlterlayout.setVisibility(View.VISIBLE);

			}
			String text1 = scb.getItem_title();
			it1.title.setText(text1);
			float price = Float.valueOf(scb.getPrice());
			String tp = StringUtil.toPrice(price + "");

			it1.checked.setChecked(itemscheck.get(position));
			it1.price.setText("￥" + tp);
			it1.num.setText("x" + scb.getCount());
			it1.point.setText(scb.getItem_point());
			it1.numTextView.setText(scb.getCount());
			// The image address is a fixed upload base followed by the item's picture path.
			UILUtils.displayImageWithDefault(context,
					"http://server.example/365ZTC_WebServer/uploadfiles/" + scb.getItem_pic_path(), it1.img_goods);

			it1.img_goods.setOnTouchListener(new OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (Scroll) {

						}
						return true;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						Intent i = new Intent();
						i.putExtra("id", allshopdata.get(position).getItem_id());
						i.setAction("com.app.ztc_buyer_android.itemClick");
						context.sendBroadcast(i);
						return true;
					}

					return false;
				}
			});

			HorizontalScrollView viewitem = (HorizontalScrollView) convertView1.findViewById(R.id.shop_item);
			// Swipe-to-reveal for the delete action. Returning true on touch-down keeps that event
			// from the scroll view's own handler. A move that breaks out returns false, so the
			// view scrolls itself, unless editing has cleared Scroll.
			viewitem.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// v is the shop_item scroll view itself, so the lookup returns the touched
						// row and scrolls it back to the start.
						if (view != null) {
							HorizontalScrollView scrollView = (HorizontalScrollView) v.findViewById(R.id.shop_item);
							scrollView.smoothScrollTo(0, 0);
						}
						isScroll = false;
						return true;

					case MotionEvent.ACTION_MOVE:
						isScroll = true;

						// while editing, the row swallows the move
						if (!Scroll) {
							return true;
						}
						break;
					case MotionEvent.ACTION_UP:
						System.out.println("手放开");
						HorizontalScrollView scrollView = (HorizontalScrollView) v.findViewById(R.id.shop_item);
						view = v;
						int scrollX = scrollView.getScrollX();
						View action = v.findViewById(R.id.action);
						int actionW = action.getWidth();
						// Snaps by half the action width. With actionW 200, a scrollX of 90 closes
						// the row and 120 opens it fully to 200.
						if (scrollX < (actionW / 2)) {
							scrollView.smoothScrollTo(0, 0);

						} else {
							scrollView.smoothScrollTo(actionW, 0);
						}
						// No move happened between touch-down and release, so the gesture counts
						// as a tap and opens the item.
						if (!isScroll) {

							System.out.println("跳转");
							Intent i = new Intent();
							i.putExtra("id", allshopdata.get(position).getItem_id());
							i.setAction("com.app.ztc_buyer_android.itemClick");
							context.sendBroadcast(i);
						}
						return true;
					}

					return false;
				}
			});

		}

		return convertView1;
	}

	/**
	 * Shallow-clones the list, so removals here leave the caller's list intact while the bean
	 * objects stay shared. A null list only refreshes. After sortshop, each row gets a false
	 * checked flag and a false edit flag.
	 */
	public void setList(ArrayList<ShopCarBean> list) {

		if (list != null) {
			shopdata = (ArrayList<ShopCarBean>) list.clone();
			System.out.println("adapter里的数据:" + shopdata.size());
			sortshop();
			for (int i = 0; i < allshopdata.size(); i++) {
				itemscheck.add(i, false);
			}
			for (int i = 0; i < allshopdata.size(); i++) {
				shopEditState.add(i, false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holder for the views of a shop header row; it is filled in getView but not kept between
	 * calls.
	 */
	class shopItem {
		CheckBox checked;
		TextView title;
		Button editBtn;
		LinearLayout ll_line_shop;
		
	}

	/**
	 * Holder for the views of an item row, used the same way as the header holder.
	 */
	class Items {
		ImageView img_goods;
		TextView title;
		TextView price;
		TextView point;
		CheckBox checked;
		TextView num;
		Button addbtn;
		Button subbtn;
		TextView numTextView;
		Button delbtn;
		Button deletebtn;
		LinearLayout ll_line;
	}

}
