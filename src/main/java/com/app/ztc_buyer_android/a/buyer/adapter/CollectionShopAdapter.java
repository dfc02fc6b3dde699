/*
 * Shows the user's favourite shops, one ShopBean per row, with a square logo, full name, nick and
 * area path name, plus a delete action. Each row is inflated once and its controls cached as the
 * tag. Text, image and listener are then rebound for the current position on every call. Removal
 * is only requested through a package-limited broadcast carrying the favourite id.
 */
package com.app.ztc_buyer_android.a.buyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ShopBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class CollectionShopAdapter extends BaseAdapter{
    /**
     * Shallow copy from setList. While it is null, getCount returns zero.
     */
    ArrayList<ShopBean> list;
    Context context;
    public CollectionShopAdapter(Context context) {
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
        if(convertView != null){
            v = convertView;
        }else{
            try {
                v = LayoutInflater.from(context).inflate(R.layout.item_collectionshop, null);
                ItemControls ic = new ItemControls();
                ic.img_goods = (ImageView) v.findViewById(R.id.img_goods);
                ic.shopname = (TextView) v.findViewById(R.id.shopname);
                ic.tv_shopnick = (TextView)v.findViewById(R.id.tv_shopnick);
                ic.area = (TextView) v.findViewById(R.id.area);
                ic.yinyun = (TextView) v.findViewById(R.id.yinyun);
                ic.ll_delete = (LinearLayout) v.findViewById(R.id.ll_delete);
                ic.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
                // The holder is kept as the tag so later binds of this row skip findViewById.
                v.setTag(ic);
            }catch (Exception e){
                e.printStackTrace();
                return v;
            }
        }
        try{
            // Rebinding runs for new and recycled rows alike, so the delete listener always
            // captures the current position.
            ItemControls ic = (ItemControls)v.getTag();
            int imgWidth = CommonUI.getDisplayWidthMetrics(context);
            // The logo side is the screen width divided by 4.5 and capped at 200. A width of 720
            // gives 160, while 1080 gives 240, which is capped to 200.
            imgWidth = (int) (imgWidth/4.5);
            if(imgWidth>200)
                imgWidth = 200;
            int imgHeight = imgWidth;
            ViewGroup.LayoutParams layoutParams = ic.img_goods.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            ic.img_goods.setLayoutParams(layoutParams);
            // The bean's logo path is appended to the fixed upload URL prefix before loading.
            UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/"+list.get(position).getLogo_path(), ic.img_goods);
            ic.shopname.setText(list.get(position).getFull_name());
            ic.tv_shopnick.setText(list.get(position).getNick());
            ic.area.setText(list.get(position).getArea_path_name());
            ic.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Broadcasts the favourite record id under the shop-delete action, which is
                    // distinct from the goods-delete action, and limits delivery to this app's
                    // package.
                    Intent intent = new Intent("com.app.ztc_buyer_android.collectionshopfragment.delete");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("id",list.get(position).getUser_favorite_id());
                    context.sendBroadcast(intent);
                }
            });
        }catch (Exception e){
            // Exceptions during binding are printed, and the partly bound row is still returned.
            e.printStackTrace();
        }
        return v;
    }
    public void setList(ArrayList<ShopBean> list){
        if(list!=null){
            // A null argument keeps the previous data. Otherwise a shallow clone means later
            // structural changes to the caller's list do not reach the adapter.
            this.list = (ArrayList<ShopBean>) list.clone();
            notifyDataSetChanged();
        }
    }
    class ItemControls{
        ImageView img_goods;
        TextView shopname;
        TextView tv_shopnick;
        TextView area;
        TextView yinyun;
        LinearLayout ll_delete;
        LinearLayout ll_share;
    }
}
