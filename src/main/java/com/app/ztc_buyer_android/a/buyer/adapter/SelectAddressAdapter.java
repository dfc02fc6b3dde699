/*
 * Binds address beans into list rows that show the name, phone number, a default marker and the
 * full address. Row widgets are cached in an ItemControls tag so recycled views skip findViewById.
 * setList stores a shallow copy of the list and refreshes the view; a null list is ignored.
 */
package com.app.ztc_buyer_android.a.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;

import java.util.ArrayList;

public class SelectAddressAdapter extends BaseAdapter {

	Context context;
	ArrayList<SendReceiveAddressBean> list;

	public SelectAddressAdapter(Context context) {
		super();
		this.context = context;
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

				v = LayoutInflater.from(context).inflate(R.layout.item_sfhdz, null);
				ItemControls ic = new ItemControls();
				ic.name = (TextView) v.findViewById(R.id.name);
				ic.tel = (TextView) v.findViewById(R.id.tel);
				ic.isdefault = (TextView) v.findViewById(R.id.isdefault);
				ic.address = (TextView) v.findViewById(R.id.address);
				v.setTag(ic);
			}
			ItemControls ic = (ItemControls) v.getTag();
			ic.name.setText(list.get(position).getName());
			ic.tel.setText(list.get(position).getTel());
			// The marker is shown only when is_default equals "1", ignoring case. A null value
			// throws, and the catch below leaves the rest of this bind undone.
			if(list.get(position).getIs_default().equalsIgnoreCase("1")){
				ic.isdefault.setVisibility(View.VISIBLE);
			}else{
				ic.isdefault.setVisibility(View.GONE);
			}
			
			
			// Area path name and street address are joined with no separator.
			ic.address.setText(list.get(position).getArea_path_name()+list.get(position).getAddress());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;

	}

	/**
	 * Cloning keeps later adds and removes in the caller's list from changing the rows shown until
	 * setList is called again.
	 */
	public void setList(ArrayList<SendReceiveAddressBean> list) {
		// 创建新数组
		if (list != null) {
			this.list = (ArrayList<SendReceiveAddressBean>) list.clone();
			notifyDataSetChanged();
		}

	}

	/**
	 * View holder stored as the row's tag.
	 */
	class ItemControls {

		public TextView name;
		public TextView isdefault;
		public TextView tel;
		public TextView address;
	}

}
