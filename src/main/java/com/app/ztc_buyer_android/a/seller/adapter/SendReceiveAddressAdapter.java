/*
 * Binds SendReceiveAddressBean records to list rows showing name, phone, area path plus address,
 * and a marker for the default entry. setList stores a shallow clone of the caller's list and
 * notifies observers, so later edits to the caller's list show only after setList is called again.
 * getView inflates a row once, caches its four TextViews in an ItemControls tag, and refills them
 * each time the row is reused.
 */
package com.app.ztc_buyer_android.a.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;

import java.util.ArrayList;

public class SendReceiveAddressAdapter extends BaseAdapter {
	Context context;
	ArrayList<SendReceiveAddressBean> list;

	public SendReceiveAddressAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Until setList has been given a non-null list, this field is null and the adapter reports
		// no rows.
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
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			try {
				v = LayoutInflater.from(context).inflate(R.layout.item_sfhdz,
						null);
				ItemControls con = new ItemControls();
				con.name = (TextView) v.findViewById(R.id.name);
				con.tel = (TextView) v.findViewById(R.id.tel);
				con.isdefault = (TextView) v.findViewById(R.id.isdefault);
				con.address = (TextView) v.findViewById(R.id.address);
				v.setTag(con);
			} catch (Exception e) {
				e.printStackTrace();
				return v;
			}
		}

		try {
			ItemControls con = (ItemControls) v.getTag();
			con.name.setText(list.get(position).getName());
			con.tel.setText(list.get(position).getTel());
			// The marker shows only when is_default equals "1", in any case; any other value hides
			// it with GONE, so it takes no space.
			if (list.get(position).getIs_default()
					.equalsIgnoreCase("1")) {
				con.isdefault.setVisibility(View.VISIBLE);
			} else {
				con.isdefault.setVisibility(View.GONE);
			}
			// The area path and the street address are joined with no separator between them.
			con.address.setText(list.get(position).getArea_path_name()
					+ list.get(position).getAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public void setList(ArrayList<SendReceiveAddressBean> list) {
		// A null argument is ignored, so the previous rows stay on screen.
		if (list != null) {
			this.list = (ArrayList<SendReceiveAddressBean>) list.clone();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * View holder stored as the row's tag so findViewById runs only when a row is first inflated.
	 */
	class ItemControls {
		public TextView name;
		public TextView tel;
		public TextView isdefault;
		public TextView address;

	}
}
