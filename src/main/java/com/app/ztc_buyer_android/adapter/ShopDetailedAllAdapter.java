/*
 * Lays out a shop's goods as square picture tiles with title, price and point values; tapping a
 * tile opens GoodsDetailedActivity for that item's id. setList stores a shallow copy of the
 * GoodsBean list and redraws. getView sizes each image to half the screen width minus 10dp. It
 * loads the picture by appending the bean's pic_path to a fixed upload URL prefix and rounds the
 * price to two decimals.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ztc_buyer_android.GoodsDetailedActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.UILUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 店铺详情
 */

public class ShopDetailedAllAdapter extends BaseAdapter {

	Context context;

	ArrayList<GoodsBean> list;

	public ShopDetailedAllAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return list.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		View v = (View) convertView;
		try {
			if (convertView == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_main, null);
				ItemControls temp = new ItemControls();
				temp.img_goods = (ImageView) v.findViewById(R.id.img_goods);
				temp.title = (TextView) v.findViewById(R.id.title);
				temp.price = (TextView) v.findViewById(R.id.price);
				temp.point = (TextView) v.findViewById(R.id.point);
				v.setTag(temp);
			}

			final ItemControls ic = (ItemControls) v.getTag();

			int width = CommonUI.getDisplayWidthMetrics(context);
			// Example: on a 1080px screen where dip2px gives 30px for 10dp, (1080 - 30) / 2 =
			// 525px; the height is set to the same value for a square tile.
			width = (width - DensityConvert.dip2px(context, 10)) / 2;
			int height = width;
			ViewGroup.LayoutParams layoutParams = ic.img_goods.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			ic.img_goods.setLayoutParams(layoutParams);

			UILUtils.displayImageWithDefaultEqualWidth(context, "http://media.example/uploadfiles/" + list.get(position).getPic_path(), ic.img_goods, width);

			ic.title.setText(list.get(position).getTitle());
			// The price string must parse as a decimal number. A null or non-numeric value throws,
			// the catch prints it, and for that row the point text and click listener below are
			// not set.
			BigDecimal bd = new BigDecimal(list.get(position).getPrice());
			// ROUND_HALF_UP turns "12.345" into 12.35 and "8" into 8.00, so the price text carries
			// two decimal places.
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			ic.price.setText("\uffe5" + bd);
			ic.point.setText(list.get(position).getPoint());

			// A new listener replaces the old one on each bind, so a recycled row opens the item
			// at its current position. The id is read from list at click time, so a setList
			// between bind and click reads the new list at that index.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					Intent i = new Intent(context, GoodsDetailedActivity.class);
					i.putExtra("id", list.get(position).getId());
					context.startActivity(i);
					// Zero for both animation resources disables the transition; it is applied to
					// the activity MyApplication reports, not to context.
					MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public void setList(ArrayList<GoodsBean> list) {
		if (list != null) {
			this.list = (ArrayList<GoodsBean>) list.clone();
			this.notifyDataSetChanged();
		}
	}

	class ItemControls {
		ImageView img_goods;
		TextView title, price, point;
	}

}
