/*
 * Shows goods rows with a square picture, title, price, points and num. The row views are cached
 * in an ItemControls tag so recycled rows skip the lookups. Any exception while building a row is
 * printed, and the row is returned as far as it was bound. Rows appear after setList stores a copy
 * of a non-null list.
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
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GoodsSellingAdapter extends BaseAdapter {

	Context context;
	ArrayList<GoodsBean> list;
	public GoodsSellingAdapter(Context context) {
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
				v=LayoutInflater.from(context).inflate(R.layout.item_goods_selling, null);
				ItemControls ic=new ItemControls();
				ic.img_goods = (ImageView)v.findViewById(R.id.img_goods);
				ic.title = (TextView)v.findViewById(R.id.title);
				ic.price = (TextView)v.findViewById(R.id.price);
				ic.point = (TextView)v.findViewById(R.id.point);
				ic.ys = (TextView)v.findViewById(R.id.ys);
				ic.num = (TextView)v.findViewById(R.id.num);
				v.setTag(ic);
			}
			ItemControls ic=(ItemControls)v.getTag();
			
			
			// The side is three sevenths of the display width in integer math, capped at 200: 1080
			// gives 462, capped to 200; 400 gives 171.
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
			
			// The picture path is relative and is joined to a fixed upload base URL.
			UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/"+list.get(position).getPic_path(), ic.img_goods);
			ic.title.setText(list.get(position).getTitle());
			
			// The price string must be numeric. Half-up rounding to two places turns "12.345" into
			// 12.35 and "5" into 5.00. A bad value leaves the price empty,
			// and the row is still returned.
			try {
				BigDecimal bd=new BigDecimal(list.get(position).getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
				ic.price.setText("￥"+bd);
			} catch (Exception e) {
				ic.price.setText("");
				e.printStackTrace();
			}
			ic.point.setText(list.get(position).getPoint());
			ic.num.setText(list.get(position).getNum());
		} catch (Exception e) {e.printStackTrace();}
		
		// If inflation itself threw, v is still null when it is returned here.
		return v; 
	}
	
	/**
	 * A null argument is ignored. Otherwise a shallow copy of the list is held and the view
	 * rebinds.
	 */
	public void setList(ArrayList<GoodsBean> list){
		if (list!=null) {
			this.list=(ArrayList<GoodsBean>) list.clone();
			notifyDataSetChanged();
		}
	}
	class ItemControls {
		ImageView img_goods;
		TextView title;
		TextView price;
		TextView point;
		TextView ys;
		TextView num;
	}
}
