/*
 * Shows rows that each hold a single goods image, sized as a square from the screen width. The
 * SendReceiveAddressBean items only decide the row count; none of their fields is drawn. Nothing
 * appears until setList receives a non-null list, and any exception while binding is printed
 * rather than thrown.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.util.CommonUI;

import java.util.ArrayList;

public class GoodsUnSellingAdapter extends BaseAdapter {

	Context context;
	ArrayList<SendReceiveAddressBean> list;
	public GoodsUnSellingAdapter(Context context) {
		this.context=context;
	}

	@Override
	public int getCount() {
		// list stays null until setList gets a non-null list, so zero rows are shown before that.
		return list==null?0:list.size(); 
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v=null;
		try {
			if (convertView!=null) {
				v=convertView;
			}else {
				v=LayoutInflater.from(context).inflate(R.layout.item_goods_unselling, null);
				ItemControls ic=new ItemControls();
				ic.img_goods=(ImageView)v.findViewById(R.id.img_goods);
				v.setTag(ic);
			}
			ItemControls ic=(ItemControls)v.getTag();
			
			
			// The side is three sevenths of the display width, truncated, then capped at 200: 1080
			// gives 462, capped to 200; 420 gives 180.
			int width = CommonUI.getDisplayWidthMetrics(context);
			width = width*3/7;
			if (width>200) {
				width=200;
			}
			
			int height = width;
			ViewGroup.LayoutParams layoutParams = ic.img_goods.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			ic.img_goods.setLayoutParams(layoutParams);

		} catch (Exception e) {e.printStackTrace();}
		
		return v; 
	}
	
	public void setList(ArrayList<SendReceiveAddressBean> list){
		// A null argument keeps the previous list. Otherwise a shallow copy is held and the view
		// rebinds.
		if (list!=null) {
			this.list=(ArrayList<SendReceiveAddressBean>) list.clone();
			notifyDataSetChanged();
		}
	}
	class ItemControls {
		ImageView img_goods;
	}
}
