/*
 * Supplies six rows from the tmpdata layout whatever data exists, with the position itself as item
 * and id. getView either inflates a row and caches its price, name, count, image and button views
 * in an Item holder, or reads that holder back from a recycled row. It then returns the row
 * without setting any content.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

public class TmpAdapter extends BaseAdapter {

	private Context context;
	
	public TmpAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		
		if(convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.tmpdata, null);
			item.newPrice = (TextView)convertView.findViewById(R.id.currPrice);
			item.oldPrice = (TextView)convertView.findViewById(R.id.oldPrice);
			// setFlags replaces all paint flags with the strike-through flag alone, drawing the
			// old price crossed out. This is done once per inflation, since a recycled row keeps
			// its paint.
			item.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			item.name = (TextView)convertView.findViewById(R.id.shopName);
			item.count = (TextView)convertView.findViewById(R.id.shopNum);
			item.image = (ImageView)convertView.findViewById(R.id.image1);
			item.btn = (ImageView)convertView.findViewById(R.id.buy);
			
			convertView.setTag(item);
		}else {
			item = (Item)convertView.getTag();
		}
		
		return convertView;
	}
	
	class Item {
		public TextView newPrice;
		public TextView oldPrice;
		public TextView name;
		public TextView count;
		public ImageView image;
		public ImageView btn;
	}

}
