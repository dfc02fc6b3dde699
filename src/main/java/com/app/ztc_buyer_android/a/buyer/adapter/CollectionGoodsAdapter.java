/*
 * Shows the user's favourite goods in a list, one GoodsBean per row, with a square thumbnail,
 * title, price and points plus delete, share and shop actions. Rows are inflated once and their
 * views cached in an ItemControls tag. Every call then rebinds values and click listeners for the
 * current position. Deleting only broadcasts the favourite id under a package-limited action, and
 * the shop action opens ShopDetailedActivity.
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
import com.app.ztc_buyer_android.ShopDetailedActivity;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class CollectionGoodsAdapter extends BaseAdapter {
    /**
     * Shallow copy set by setList. It stays null until then, which getCount reports as zero rows.
     */
    ArrayList<GoodsBean> list;
    Context context;
    public CollectionGoodsAdapter(Context context) {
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
                v = LayoutInflater.from(context).inflate(R.layout.item_collectiongoods, null);
                ItemControls ic = new ItemControls();
                ic.img_goods = (ImageView) v.findViewById(R.id.img_goods);
                ic.title = (TextView) v.findViewById(R.id.title);
                ic.price = (TextView) v.findViewById(R.id.price);
                ic.point = (TextView) v.findViewById(R.id.point);
                //1.删除
                ic.ll_delete = (LinearLayout) v.findViewById(R.id.ll_delete);
                //2.分享
                ic.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
                //3.进入店铺
                ic.ll_jrdp = (LinearLayout) v.findViewById(R.id.ll_jrdp);
                // The holder is kept as the tag so recycled rows skip the view lookups.
                v.setTag(ic);
            }catch (Exception e){
                e.printStackTrace();
                return v;
            }
        }
        try{
            // Values and listeners are reset on every bind because recycled rows still hold the
            // previous position's content and captured position.
            ItemControls ic = (ItemControls)v.getTag();
            int imgWidth = CommonUI.getDisplayWidthMetrics(context);
            // The thumbnail side is the screen width divided by 4.5 and capped at 200. For
            // example, 720 gives 160, while 1440 gives 320 and is capped to 200.
            imgWidth = (int) (imgWidth/4.5);
            if(imgWidth>200)
                imgWidth = 200;
            int imgHeight = imgWidth;
            ViewGroup.LayoutParams layoutParams = ic.img_goods.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            ic.img_goods.setLayoutParams(layoutParams);
            UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/" + list.get(position).getPic_path(), ic.img_goods);
            ic.title.setText(list.get(position).getTitle());
            // The price passes through StringUtil.toPrice, while the points string is shown
            // exactly as received.
            ic.price.setText("￥"+ StringUtil.toPrice(list.get(position).getPrice()));
            ic.point.setText(list.get(position).getPoint());
            //根据实体中的ID号取消收藏
            ic.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the favourite record id, not the goods id, in a broadcast limited to
                    // this app's package. The adapter's list itself is not changed here.
                    Intent intent = new Intent("com.app.ztc_buyer_android.collectiongoodsfragment.delete");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("id",list.get(position).getUser_favorite_id());
                    context.sendBroadcast(intent);
                }
            });
            ic.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ic.ll_jrdp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shop that sells the goods, passing its id and nick as extras.
                    Intent intent = new Intent(context,ShopDetailedActivity.class);
                    intent.putExtra("shop_id",list.get(position).getShop_id());
                    intent.putExtra("shop_nick",list.get(position).getShop_nick());
                    context.startActivity(intent);

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }
    public void setList(ArrayList<GoodsBean> list){
        if(list!=null){
            // A null argument is ignored. Otherwise a shallow clone is kept, so changes the caller
            // makes to its own list need another setList to show.
            this.list = (ArrayList<GoodsBean>) list.clone();
            notifyDataSetChanged();
        }
    }
    class ItemControls{
        ImageView img_goods;
        TextView title;
        TextView price;
        TextView point;
        LinearLayout ll_delete;
        LinearLayout ll_share;
        LinearLayout ll_jrdp;
    }
}
