/*
 * Shows review rows, each with a name, content, a creation time and a star rating parsed from the
 * bean's score string. getView reuses row views through the TmpView holder kept in the tag.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ProductDetailBean;

import java.util.ArrayList;

public class ProductDetailAdapter extends BaseAdapter{

	private ArrayList<ProductDetailBean> datas = new ArrayList<ProductDetailBean>();
	private Context context;
	public ProductDetailAdapter(ArrayList<ProductDetailBean> datas,Context context){

		// The caller's list replaces the empty default and is used directly, so the caller's later
		// changes show after notifyDataSetChanged.
		this.datas = datas;
		this.context = context;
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TmpView t;
		if(convertView==null){
			t=new TmpView();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_productdetail,null);
			t.t1=(TextView) convertView.findViewById(R.id.t1);
			t.t2=(TextView) convertView.findViewById(R.id.t2);
			t.t3=(TextView) convertView.findViewById(R.id.t3);
			t.rbar= (RatingBar) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(t);
		}else{
			t=(TmpView) convertView.getTag();
		}
		ProductDetailBean bean=datas.get(position);
		t.t1.setText(bean.getFname());
		t.t2.setText(bean.getContent());
		t.t3.setText(bean.getCreatetime());
		String score = bean.getScore();
		// An empty score skips setRating, so a recycled row keeps the rating it showed before. A
		// score of "4.5" sets 4.5 stars, and a non-numeric one throws.
		if(!score.equals("") )
		{
			float f = Float.valueOf(score);
			t.rbar.setRating(f);
		}
		return convertView;
	}
	class TmpView{
		TextView t1,t2,t3;
		RatingBar rbar;
	}

}
