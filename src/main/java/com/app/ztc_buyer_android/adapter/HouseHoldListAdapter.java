/*
 * Adapter for single-line text rows: each string of its private copy fills t1 of
 * item_household_list. WdpdAdapter reuses it unchanged.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

import java.util.ArrayList;

/**
 * One row per entry (a service, a carpool) of the list given; setList shows a new list. It keeps a copy: the
 * activity adds to its list before it calls setList, and the rows change only then.
 */
public class HouseHoldListAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;

	public HouseHoldListAdapter(ArrayList<String> list, Context context) {
		// A null list throws here, because the ArrayList copy constructor reads the collection it
		// is given.
		this.list = new ArrayList<String>(list);
		this.context = context;
	}

	public void setList(ArrayList<String> list) {
		this.list = new ArrayList<String>(list);
		// Without this call the list view keeps its old count and rows, even though the copy was
		// replaced.
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_household_list, null);
		}
		((TextView) convertView.findViewById(R.id.t1)).setText(list.get(position));
		return convertView;
	}
}
