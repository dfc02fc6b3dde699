/*
 * Lists goods for browsing. Each row shows a GoodsBean's picture, title, price, points and sales
 * count, and carries two click actions. The cart button opens LoginActivity when MyApplication
 * holds no user info; otherwise it broadcasts the bean under the action ending in add_gwc, for any
 * receiver registered for that action. Tapping the row opens GoodsDetailedActivity with the goods
 * id. Rows exist only after setList stores a copy of a non-null list.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ztc_buyer_android.GoodsDetailedActivity;
import com.app.ztc_buyer_android.LoginActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

	Context context;
	ArrayList<GoodsBean> list;
	public GoodsListAdapter(Context context) {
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
		TmpView t=null;
		if (convertView==null) {
			t=new TmpView();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list, null);
			t.img = (ImageView)convertView.findViewById(R.id.img);
			t.title = (TextView)convertView.findViewById(R.id.title);
			t.price = (TextView)convertView.findViewById(R.id.price);
			t.point = (TextView)convertView.findViewById(R.id.point);
			t.xiaoliang = (TextView)convertView.findViewById(R.id.xiaoliang);
			t.add_gwc = (ImageButton)convertView.findViewById(R.id.add_gwc);
			convertView.setTag(t);
		}else {
			t=(TmpView)convertView.getTag();
		}
		
		// The picture path is relative and is appended to a fixed upload base URL.
		UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/"+list.get(position).getPic_path(),t.img);
		t.title.setText(list.get(position).getTitle());
		// getPrice must not be null. An empty price shows nothing rather than a bare ￥ sign; any
		// other value is formatted by StringUtil.toPrice after the sign.
		if (list.get(position).getPrice().length()!=0) {
			t.price.setText("￥"+StringUtil.toPrice(list.get(position).getPrice()));
		}else {
			t.price.setText("");
		}
		t.point.setText(list.get(position).getPoint());
		// The sales count is followed by the suffix "人购买" ("people bought").
		t.xiaoliang.setText(list.get(position).getSale_count()+"人购买");
		// The listeners are set again on every bind, so a recycled row's captured position matches
		// the item it now shows. list is read at click time, so a setList in between changes which
		// bean is sent.
		t.add_gwc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getInstance().getUserinfo()==null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else {
					// The receiver gets the whole bean as the "bean" extra, not just its id.
					Intent intent = new Intent("com.app.ztc_buyer_android.goodslistactivity.add_gwc");
					intent.putExtra("bean", list.get(position));
					context.sendBroadcast(intent);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailedActivity.class);
				// The detail screen gets only the goods id under the key "id".
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	public void setList(ArrayList<GoodsBean> list){
		if (list!=null) {
			this.list=(ArrayList<GoodsBean>) list.clone();
			notifyDataSetChanged();
		}
	}
	
	class TmpView{
		ImageView img;
		TextView title;
		TextView price;
		TextView point;
		TextView xiaoliang;
		ImageButton add_gwc;
	}
}
