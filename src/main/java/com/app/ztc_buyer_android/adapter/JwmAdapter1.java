/*
 * Adapter that fills a list with ten copies of the item_jwm1 layout as it comes, with no data
 * behind them.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ztc_buyer_android.R;

/**
 * Always ten sample restaurant rows from the same layout; no data is bound to them.
 */
public class JwmAdapter1 extends BaseAdapter {
	private Context context;

	public JwmAdapter1(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// The position stands in as the item, since no data object backs a row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jwm1, null);
		}
		// A recycled view is returned as is, because no row has anything to reset.
		return convertView;
	}
}
