/*
 * Backs a list view of goods not on sale, with a shangjia button where the on-sale list has share
 * and xiajia. setList stores a shallow copy of the GoodsBean list and redraws; getView reuses or
 * inflates a row, keeps its child views in an ItemControls tag and fills in the image, title,
 * two-decimal price, points and count. Edit opens GoodsEditMainActivity with the row's bean under
 * the extra "bean". Shangjia and delete send broadcasts carrying that extra and leave this
 * adapter's list unchanged.
 */
package com.app.ztc_buyer_android.a.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.GoodsEditMainActivity;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.UILUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GoodsUnSellingAdapter extends BaseAdapter {

    Context context;
    /**
     * Null until setList is called. getCount treats null as empty, while getItem and getView index
     * into it directly.
     */
    ArrayList<GoodsBean> list;

    public GoodsUnSellingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list != null) {
            count = list.size();
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // A recycled row keeps the tag set when it was inflated, so only new rows do the
        // findViewById lookups.
        if (convertView != null) {
            v = convertView;
        } else {
            try {
                v = LayoutInflater.from(context).inflate(R.layout.item_goods_unselling, null);
                ItemControls ic = new ItemControls();
                ic.img_goods = (ImageView) v.findViewById(R.id.img_goods);
                ic.title = (TextView) v.findViewById(R.id.title);
                ic.price = (TextView) v.findViewById(R.id.price);
                ic.point = (TextView) v.findViewById(R.id.point);
                ic.ys = (TextView) v.findViewById(R.id.ys);
                ic.num = (TextView) v.findViewById(R.id.num);
                ic.btn_edit = (Button) v.findViewById(R.id.btn_edit);
                ic.btn_delete = (Button) v.findViewById(R.id.btn_delete);
                ic.btn_shangjia = (Button) v.findViewById(R.id.btn_shangjia);
                v.setTag(ic);
            } catch (Exception e) {
                e.printStackTrace();
                return v;
            }
        }
        try {
            // Every field and listener is set on each call because a reused row still shows and
            // acts for its last position.
            ItemControls ic = (ItemControls) v.getTag();


            UILUtils.displayImageWithDefault(context, "http://uploads.example/365ZTC_WebServer/uploadfiles/" + list.get(position).getPic_path(), ic.img_goods);
            ic.title.setText(list.get(position).getTitle());
            // Two decimals, half up: 5 shows as ￥5.00. An unparseable price leaves the price blank,
            // and the rest of the row is still bound.
            try {
                BigDecimal bd = new BigDecimal(list.get(position).getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
                ic.price.setText("￥" + bd);
            } catch (Exception e) {
                e.printStackTrace();
                ic.price.setText("");
            }
            ic.point.setText(list.get(position).getPoint());
            ic.num.setText(list.get(position).getNum());
            // The bean is fetched at click time from the index captured at bind time, so after a
            // later setList a click acts on the bean now at that index.
            ic.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, GoodsEditMainActivity.class);
                    intent.putExtra("bean", list.get(position));
                    context.startActivity(intent);
                }
            });
            // Shangjia and delete only broadcast the row's bean. The list shown here changes only
            // through a new setList.
            ic.btn_shangjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_shangjia");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            ic.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_delete");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });

        } catch (Exception e) {
            // A failure while binding is only printed, and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return v;
    }

    public void setList(ArrayList<GoodsBean> list) {
        // A null argument is ignored, keeping the previous rows.
        if (list != null) {
            // The list is copied but its beans are shared, so later adds and removes in the
            // caller's list do not reach this adapter.
            this.list = (ArrayList<GoodsBean>) list.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's child views, stored as the row tag so a recycled row skips the lookups.
     */
    class ItemControls {
        ImageView img_goods;
        TextView title;
        TextView price;
        TextView point;
        TextView ys;
        TextView num;
        Button btn_edit;
        Button btn_delete;
        Button btn_shangjia;
    }
}
