/*
 * Renders the left category column: one text row per GoodsCategoryBean in the constructor's list.
 * The row at the selected index gets the highlight background and color, and every other row gets
 * the plain style. SetSelect only records the index, so the caller must trigger a redraw for the
 * change to show.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsCategoryBean;

import java.util.ArrayList;

public class TypeLeftAdapter extends BaseAdapter {

	private ArrayList<GoodsCategoryBean> datas = new ArrayList<GoodsCategoryBean>();
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until SetSelect is called.
	 */
	private int select = -1;

	public TypeLeftAdapter(ArrayList<GoodsCategoryBean> data, Context c) {
		// The caller's list is kept by reference, not copied, so its changes show after the next
		// redraw; a null list makes getCount throw.
		datas = data;
		context = c;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void SetSelect(int position) {
		this.select = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View lay = null;
		// Every call inflates a new row and ignores convertView, so background and text color are
		// set from scratch on each bind.
		lay = LayoutInflater.from(context).inflate(R.layout.textview, null);
		TextView t = (TextView) lay.findViewById(R.id.t1);
		t.setText(datas.get(position).getName());
		if (position == select) {
			lay.setBackgroundResource(R.drawable.type_select_green);
			t.setTextColor(context.getResources().getColor(R.color.main_lesser_color));
		} else {
			lay.setBackgroundResource(R.drawable.type_unselect);
			t.setTextColor(context.getResources().getColor(R.color.main_gray));
		}
		return lay;
	}

}
