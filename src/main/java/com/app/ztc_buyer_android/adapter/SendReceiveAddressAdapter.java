/*
 * Shows send/receive address entries as rows of name, phone, address and a default marker. setList
 * stores a shallow copy of the given list and triggers a redraw. getView reuses a recycled row's
 * ItemControls holder, so the four TextView lookups happen once per inflated row, and then fills
 * them from the bean at that position. Any exception while binding is printed, and the row is
 * returned as it stands.
 */
package com.app.ztc_buyer_android.adapter;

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
			// Only a freshly inflated row needs its views looked up; recycled rows keep the holder
			// set by setTag.
			if (convertView == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_sfhdz, null);
				ItemControls temp = new ItemControls();
				temp.name = (TextView) v.findViewById(R.id.name);
				temp.tel = (TextView) v.findViewById(R.id.tel);
				temp.isdefault = (TextView) v.findViewById(R.id.isdefault);
				temp.address = (TextView) v.findViewById(R.id.address);
				v.setTag(temp);
			}

			final ItemControls ic = (ItemControls) v.getTag();

			ic.name.setText(list.get(position).getName());
			ic.tel.setText(list.get(position).getTel());
			// The marker shows only when is_default equals "1", ignoring case; any other value
			// hides it. Both branches set visibility because a recycled row may still show the
			// marker from its previous item. A null is_default throws here, and the catch leaves
			// the address unset.
			if (list.get(position).getIs_default().equalsIgnoreCase("1"))
				ic.isdefault.setVisibility(View.VISIBLE);
			else
				ic.isdefault.setVisibility(View.GONE);

			// Area path name and street address are joined with no separator; through string
			// concatenation, a null part becomes the text "null".
			ic.address.setText(list.get(position).getArea_path_name() + list.get(position).getAddress());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public void setList(ArrayList<SendReceiveAddressBean> list) {
		if (list != null) {
			// A shallow copy, so list changes made after this call need another setList to appear;
			// a null argument keeps the current list.
			this.list = (ArrayList<SendReceiveAddressBean>) list.clone();
			this.notifyDataSetChanged();
		}
	}

	class ItemControls {
		TextView name, tel, address, isdefault;
	}

}
