/*
 * Supplies list rows for a list of SendReceiveAddressBean items, each row inflated from the
 * item_buyer_dfk layout. setList swaps in a shallow copy of the caller's list and asks the
 * attached view to redraw, and getCount, getItem and getView then read that copy. Until setList
 * gets a non-null list, the adapter reports zero rows.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;

import java.util.ArrayList;

public class SellerDfkAdapter extends BaseAdapter {

	Context context;

	ArrayList<SendReceiveAddressBean> list;

	public SellerDfkAdapter(Context context) {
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
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		View v = (View) convertView;
		try {
			// A recycled convertView already carries the ItemControls tag set below, so only a
			// fresh row is inflated and tagged.
			if (convertView == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_buyer_dfk, null);
				ItemControls temp = new ItemControls();
				v.setTag(temp);
			}

			final ItemControls ic = (ItemControls) v.getTag();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public void setList(ArrayList<SendReceiveAddressBean> list) {
		if (list != null) {
			// The clone is shallow: later adds or removes on the caller's list do not reach the
			// adapter, but the beans are shared. A null argument is ignored and the current list
			// is kept.
			this.list = (ArrayList<SendReceiveAddressBean>) list.clone();
			this.notifyDataSetChanged();
		}
	}

	class ItemControls {

	}

}
