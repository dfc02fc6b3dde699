/*
 * Groups cart entries by shop id when constructed, then shows an address header at position 0 and
 * one block per shop after it. Each block holds a nested ListView of the shop's entries, the shop
 * total, the entry count and the shop name. The shop-id list and the id-to-entries map are filled
 * once by sortShop, and every other method reads them. getShopMsg turns the same grouping into a
 * text summary.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ShopCarBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class PayorderAdapter extends BaseAdapter
{
	/**
	 * Distinct shop ids, in the order each first appears in the bean list. List positions from 1
	 * up map onto it.
	 */
	ArrayList<String> shoplist = new ArrayList<String>();
	Context context;
	HashMap<String,ArrayList<ShopCarBean>> shopmap = new HashMap<String,ArrayList<ShopCarBean>>();
	ArrayList<ShopCarBean> beanlist;
	public PayorderAdapter(Context context,ArrayList<ShopCarBean> bean){
		this.context = context;
		this.beanlist=bean;
		sortShop();
	}

	/**
	 * For each shop it appends the shop name, then each entry's title, price times count and
	 * points times count. For example, count 2, price 3.5 and points 10 give 7.0 and 20. The first
	 * entry label follows the shop name with no line break between them.
	 */
	public String getShopMsg(){
		String msg = "";
		for(int i=0;i<shoplist.size();i++){
			ArrayList<ShopCarBean>list = shopmap.get(shoplist.get(i));
			msg+="商店:"+list.get(0).getShop_nick();
			for(int y=0;y<list.size();y++){
				int num = Integer.valueOf(list.get(y).getCount());
				float price = Float.valueOf(list.get(y).getPrice())*num;
				int point = Integer.valueOf(list.get(y).getItem_point())*num;
				msg+= "物品名字:"+list.get(y).getItem_title()+"\n物品的价格:"+
						price+"\n";
				msg+="物品积分:"+point+"\n\n";
			}
		}
		return msg;
	}
	public float sumItemPrice(String shopid){
		BigDecimal price=BigDecimal.ZERO;
		ArrayList<ShopCarBean> bean = shopmap.get(shopid);
		for(int i=0;i<bean.size();i++){
			int num = Integer.valueOf(bean.get(i).getCount());
			// The float is turned into its string before BigDecimal, so "3.35" times 2 sums to
			// exactly 6.70 rather than carrying binary float error, and it is converted back to
			// float only at the end.
			price=price.add(new BigDecimal(Float.valueOf(bean.get(i).getPrice()).toString()).multiply(BigDecimal.valueOf(num)));
		}
		return price.floatValue();
	}
	public int ItemNum(String shopid){
		ArrayList<ShopCarBean> bean = shopmap.get(shopid);

		return bean.size();
	}
	public String getShopName(String shopid){
		return shopmap.get(shopid).get(0).getShop_nick();
	}
	/**
	 * A linear scan of the shop ids, so grouping costs about beans times shops comparisons.
	 */
	public Boolean hasaShop(String shopid){
		Boolean b =false;
		for(int i=0;i<shoplist.size();i++){
			if(shoplist.get(i).equals(shopid)){
				b=true;
				break;
			}
		}
		return b;
	}
	/**
	 * The first pass collects unique shop ids in order. The second builds each shop's entry list,
	 * keeping the entries in their original order. Running it again with the same beans adds no
	 * duplicate ids, and put replaces each map entry.
	 */
	public void sortShop(){
		for(int i=0;i<beanlist.size();i++){
			String shopid = beanlist.get(i).getShop_id();
			if(!hasaShop(shopid)){
				shoplist.add(shopid);
			}
		}
		for(int i=0;i<shoplist.size();i++){
			String shopid = shoplist.get(i);
			ArrayList<ShopCarBean> list = new ArrayList<ShopCarBean>();
			for(int y=0;y<beanlist.size();y++){
				String id = beanlist.get(y).getShop_id();
				if(id.equals(shopid)){
					list.add(beanlist.get(y));
				}
			}
			shopmap.put(shopid,list);
		}
	}
	@Override
	public int getCount() {
		// The extra row is the address header at position 0.
		return shoplist.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view=null;
		// No convertView is reused. Every call inflates a new header or shop block.
		if(position==0){
			view = inflater.inflate(R.layout.address_layout,null);
		}else{
			view = inflater.inflate(R.layout.order_layout,null);
			TextView sumPrice = (TextView) view.findViewById(R.id.payprice);
			TextView num = (TextView) view.findViewById(R.id.itemnum);
			TextView shopname=(TextView)view.findViewById(R.id.shopName);
			ListView list =(ListView)view.findViewById(R.id.datalist);
			// Shifts by one to skip the header, so position 1 is the first shop.
			String shopid = shoplist.get(position-1);
			ArrayList<ShopCarBean> bean = shopmap.get(shopid);

			// A new nested adapter is created on every bind for that shop's entries.
			GridviewListViewAdapter adapter = new GridviewListViewAdapter(context, bean);
			list.setAdapter(adapter);
			sumPrice.setText("￥"+sumItemPrice(shopid));
			num.setText("共"+ItemNum(shopid)+"件商品");
			shopname.setText(getShopName(shopid));
		}
		return view;
	}


}
