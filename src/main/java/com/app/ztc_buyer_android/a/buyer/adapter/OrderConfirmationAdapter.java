/*
 * Renders one row per order group on an order confirmation screen: the shop name, one inflated
 * sub-row per entry in getDates(), totals for units, price and points, and a pay-type label. Rows
 * stay empty until setList supplies data. Tapping the pay-type label opens a
 * SelectPayTypePopupWindow at the bottom of the constructor's anchor view. Choosing an option
 * writes a code from "0" to "3" into the bean, switches between showing the price and showing the
 * points, and broadcasts the code as the "pay_type" extra. Row widgets are cached in an
 * ItemControls tag so recycled views skip the lookups.
 */
package com.app.ztc_buyer_android.a.buyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.OrderLocalBean;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.SelectPayTypePopupWindow;

import java.util.ArrayList;

/**
 * Adapter
 */
public class OrderConfirmationAdapter extends BaseAdapter {


	Context context;
	/**
	 * Only the most recent popup is kept here, so the choice listener can dismiss the popup it
	 * belongs to.
	 */
	SelectPayTypePopupWindow popupWindow;
	ArrayList<OrderLocalBean> list;

	/**
	 * Anchor view that every pay-type popup is shown against.
	 */
	View view;

	public OrderConfirmationAdapter(Context context, View view) {
		super();
		this.context = context;
		this.view = view;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		try {

			if (convertView != null) {
				v = convertView;
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(R.layout.item_orderconfirmation, null);
				ItemControls ic = new ItemControls();
				ic.shop_nick = (TextView) v.findViewById(R.id.shop_nick);
				ic.ll_goods = (LinearLayout) v.findViewById(R.id.ll_goods);
				ic.tv_price_info = (TextView) v.findViewById(R.id.tv_price_info);
				ic.tv_price = (TextView) v.findViewById(R.id.tv_price);

				ic.tv_point = (TextView) v.findViewById(R.id.tv_point);
				ic.img_jifen = (ImageView) v.findViewById(R.id.img_jifen);

				ic.tv_paytype = (TextView) v.findViewById(R.id.tv_paytype);
				// Taken once, when the view is first inflated and before any code has changed the
				// label, so recycled rows can fall back to the layout's own text.
				ic.paytype_default = ic.tv_paytype.getText();

				v.setTag(ic);
			}
			final ItemControls ic = (ItemControls) v.getTag();
			ic.shop_nick.setText(list.get(position).getShop_nick());

			int width = CommonUI.getDisplayWidthMetrics(context);// 屏幕的宽

			// The thumbnail is about a fifth of the screen width, capped at 200 px: 720 gives 160,
			// while 1080 gives 240, which is cut to 200.
			width = (int) (width / 4.5);
			if (width > 200) {
				width = 200;
			}

			int height = width;

			System.out.println("adapter里的数量:" + list.get(position).getDates().size());
			// Recycled rows still hold the goods sub-rows of their previous position, so these
			// must be cleared before new ones are added.
			ic.ll_goods.removeAllViews();// 移除在项目的所有子项

			// 价格信息
			float sumprice = 0;
			int sumpoint = 0;
			int sumcount = 0;
			// Each entry adds count × price and count × points to the totals: an entry with price
			// "12.50", count "2" and points "5" adds 25.0 to the price and 10 to the points.
			for (int i = 0; i < list.get(position).getDates().size(); i++) {

				// 获取价格
				float itemPrice = Float.parseFloat(StringUtil.toPrice(list.get(position).getDates().get(i)
						.getPrice()));
				// 获取购买的数量
				sumprice = sumprice
						+ Integer.parseInt(StringUtil.toInt(list.get(position).getDates().get(i)
								.getCount())) * itemPrice;
				// 获取积分
				int itemPoint = Integer.parseInt(StringUtil.toInt(list.get(position).getDates().get(i)
						.getItem_point()));
				sumpoint = sumpoint
						+ Integer.parseInt(StringUtil.toInt(list.get(position).getDates().get(i)
								.getCount())) * itemPoint;

				// This counts units, not distinct goods, so entries with counts 2 and 3 give 5.
				sumcount = sumcount
						+ Integer.parseInt(list.get(position).getDates().get(i).getCount());

				// A fresh sub-row is inflated for every entry on every bind, so rebinding a row
				// rebuilds all of its goods.
				LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.item_item_orderconfirmation, null);
				ImageView img_goods = (ImageView) lay.findViewById(R.id.img_goods);

				ViewGroup.LayoutParams layoutParams = img_goods.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				img_goods.setLayoutParams(layoutParams);

				// 图片
				String imgurl = "http://uploads.example/365ZTC_WebServer/uploadfiles/"
						+ list.get(position).getDates().get(i).getItem_pic_path();

				// The entry's picture path is appended to a fixed upload base URL, and the result
				// is loaded into the resized thumbnail.
				UILUtils.displayImageWithDefault(context, imgurl, img_goods);

				// 获取标题
				TextView tv_title = (TextView) lay.findViewById(R.id.tv_title);
				// 获取价格
				TextView price = (TextView) lay.findViewById(R.id.price);
				// 获取积分
				TextView point = (TextView) lay.findViewById(R.id.point);
				// 获取购买的数量
				TextView num = (TextView) lay.findViewById(R.id.num);

				tv_title.setText(list.get(position).getDates().get(i).getItem_title());

				price.setText("￥"
						+ StringUtil.toPrice(list.get(position).getDates().get(i).getPrice()));
				point.setText(list.get(position).getDates().get(i).getItem_point());

				num.setText("x" + list.get(position).getDates().get(i).getCount());
				ic.ll_goods.addView(lay);

			}

			ic.tv_price_info.setText("共" + sumcount + "件单品,合计");
			// The float total is turned into a string and passed through StringUtil.toPrice for
			// display.
			ic.tv_price.setText("￥" + StringUtil.toPrice(sumprice + ""));
			ic.tv_point.setText(sumpoint + "");

			// A null, empty or unknown code shows the layout's default label text.
			ic.tv_paytype.setText(ic.paytype_default);
			if (list.get(position).getPay_type() != null
					&& !list.get(position).getPay_type().equals("")) {
				if (list.get(position).getPay_type().equals("0")) {
					ic.tv_paytype.setText("积分支付");
				} else if (list.get(position).getPay_type().equals("1")) {
					ic.tv_paytype.setText("微信支付");
				} else if (list.get(position).getPay_type().equals("2")) {
					ic.tv_paytype.setText("支付宝支付");
				} else if (list.get(position).getPay_type().equals("3")) {
					ic.tv_paytype.setText("银联支付");
				}
			}

			// Calling equals on the literal means a null pay type gives false, so the price is
			// shown and the points are hidden.
			boolean byPoint = "0".equals(list.get(position).getPay_type());
			ic.tv_price.setVisibility(byPoint ? View.GONE : View.VISIBLE);
			ic.img_jifen.setVisibility(byPoint ? View.VISIBLE : View.GONE);
			ic.tv_point.setVisibility(byPoint ? View.VISIBLE : View.GONE);

			// Setting the listener on every bind replaces the one from the view's previous
			// position, so a recycled row acts on the current position and its own holder.
			ic.tv_paytype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap builds a new popup and replaces the field, so the listener below
					// dismisses the popup that is currently showing.
					popupWindow = new SelectPayTypePopupWindow(context, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							// Each case repeats the bind logic for its code: it sets the label,
							// stores the code on the bean, switches price or points visibility and
							// broadcasts the code. Any other id only dismisses the popup.
							switch (v.getId()) {

							case R.id.btn_jifen:

								ic.tv_paytype.setText("积分支付");
								list.get(position).setPay_type("0");
								ic.tv_price.setVisibility(View.GONE);
								ic.img_jifen.setVisibility(View.VISIBLE);
								ic.tv_point.setVisibility(View.VISIBLE);

								// The broadcast carries only the pay-type code, with no row
								// position, so receivers cannot tell which shop group changed.
								Intent intent = new Intent(
										"com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
								intent.putExtra("pay_type", "0");
								context.sendBroadcast(intent);

								break;

							case R.id.btn_weixin:

								ic.tv_paytype.setText("微信支付");
								list.get(position).setPay_type("1");
								ic.tv_price.setVisibility(View.VISIBLE);
								ic.img_jifen.setVisibility(View.GONE);
								ic.tv_point.setVisibility(View.GONE);

								Intent intent1 = new Intent(
										"com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
								intent1.putExtra("pay_type", "1");
								context.sendBroadcast(intent1);
								break;

							case R.id.btn_zhifubao:

								ic.tv_paytype.setText("支付宝支付");
								list.get(position).setPay_type("2");
								ic.tv_price.setVisibility(View.VISIBLE);
								ic.img_jifen.setVisibility(View.GONE);
								ic.tv_point.setVisibility(View.GONE);

								Intent intent2 = new Intent(
										"com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
								intent2.putExtra("pay_type", "2");
								context.sendBroadcast(intent2);

								break;

							case R.id.btn_yinlian:

								ic.tv_paytype.setText("银联支付");
								list.get(position).setPay_type("3");
								ic.tv_price.setVisibility(View.VISIBLE);
								ic.img_jifen.setVisibility(View.GONE);
								ic.tv_point.setVisibility(View.GONE);

								Intent intent3 = new Intent(
										"com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
								intent3.putExtra("pay_type", "3");
								context.sendBroadcast(intent3);
								break;
							}

						}
					});
					popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
		// If an exception is thrown, the view is still returned with whatever was bound before the
		// failure; it is null if inflation itself failed.
		return v;

	}

	/**
	 * A null argument is ignored and the current list is kept. The clone is shallow, so beans are
	 * shared with the caller and pay-type changes made here show through the caller's beans, but
	 * adding or removing entries in the caller's list has no effect until the next call.
	 */
	public void setList(ArrayList<OrderLocalBean> list) {

		if (list != null) {
			this.list = (ArrayList<OrderLocalBean>) list.clone();
			notifyDataSetChanged();
		}

	}

	/**
	 * Returns the adapter's own copy, whose beans carry any pay types the user has chosen.
	 */
	public ArrayList<OrderLocalBean> getList() {
		return list;
	}

	/**
	 * View holder stored as the row's tag, which also keeps the layout's default pay-type label.
	 */
	class ItemControls {

		TextView shop_nick;
		LinearLayout ll_goods;
		TextView tv_price_info;
		TextView tv_price;
		TextView tv_point;
		ImageView img_jifen;

		TextView tv_paytype;
		CharSequence paytype_default;

	}

}
