/*
 * Adapter for a shop's cart lines, binding one ShopCarBean to each row. It keeps the caller's list
 * itself, not a copy, so the caller's later changes show after notifyDataSetChanged.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

/**
 * One row per cart item of a shop: picture, title, price and count.
 */
public class GridviewListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShopCarBean> list;

	public GridviewListViewAdapter(Context context, ArrayList<ShopCarBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_listview, null);
		}
		// Rows are recycled, so every field is set on each call. Price and count go in as text:
		// price "12.50" and count "2" show as ￥12.50 and x2.
		ShopCarBean bean = list.get(position);
		UILUtils.displayImageWithDefault(context, bean.getItem_pic_path(), (ImageView) convertView.findViewById(R.id.img));
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getItem_title());
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + bean.getPrice());
		((TextView) convertView.findViewById(R.id.num)).setText("x" + bean.getCount());
		return convertView;
	}
}
