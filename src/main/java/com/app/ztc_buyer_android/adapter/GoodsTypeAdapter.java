/*
 * Lists goods categories, one row per map. Each row shows the map's "Full_path_name" value with
 * every "@" turned into ">>", so "A@B@C" reads "A>>B>>C". Rows appear after setList stores a copy
 * of a non-null list.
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
import java.util.HashMap;

public class GoodsTypeAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> list;
	public GoodsTypeAdapter(Context context) {
		this.context=context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size(); 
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
		View v=null;
		try {
			if (convertView!=null) {
				v=convertView;
			}else {
				v=LayoutInflater.from(context).inflate(R.layout.item_goods_type, null);
				ItemControls ic=new ItemControls();
				ic.tv_text = (TextView)v.findViewById(R.id.tv_text);
				v.setTag(ic);
			}
			ItemControls ic=(ItemControls)v.getTag();

			// A map without the "Full_path_name" key yields null, and replace then throws. The
			// catch prints it, and the row keeps whatever text it already had.
			ic.tv_text.setText(list.get(position).get("Full_path_name").replace("@", ">>")); 

		} catch (Exception e) {e.printStackTrace();}
		
		return v; 
	}
	
	public void setList(ArrayList<HashMap<String, String>> list){
		if (list!=null) {
			// The copy is shallow: the maps themselves are shared with the caller.
			this.list=(ArrayList<HashMap<String, String>>) list.clone();
			notifyDataSetChanged();
		}
	}
	class ItemControls {
		TextView tv_text;
	}
}
