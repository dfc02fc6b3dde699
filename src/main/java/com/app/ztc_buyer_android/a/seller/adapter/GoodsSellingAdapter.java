/*
 * Backs a list view of goods on sale. setList stores a shallow copy of the given GoodsBean list
 * and redraws; getView reuses or inflates a row, keeps its child views in an ItemControls tag,
 * then fills in the image, title, formatted price, points and count. Each row's four buttons act
 * on the bean at that row's position. Edit opens GoodsEditMainActivity with the bean under the
 * extra "bean". Delete, share and xiajia each send a broadcast with the same extra and leave this
 * adapter's list untouched.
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
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GoodsSellingAdapter extends BaseAdapter {

    Context context;
    /**
     * Set only through setList and null until then. getCount reports 0 while it is null, but
     * getItem and getView expect a list whose size covers the index they are given.
     */
    ArrayList<GoodsBean> list;

    public GoodsSellingAdapter(Context context) {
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
        // A recycled row already carries the ItemControls tag set in the inflate branch, so only
        // newly inflated rows pay for the findViewById lookups.
        if (convertView != null) {
            v = convertView;
        } else {
            try {
                v = LayoutInflater.from(context).inflate(R.layout.item_goods_selling, null);
                ItemControls ic = new ItemControls();
                ic.img_goods = (ImageView) v.findViewById(R.id.img_goods);
                ic.title = (TextView) v.findViewById(R.id.title);
                ic.price = (TextView) v.findViewById(R.id.price);
                ic.point = (TextView) v.findViewById(R.id.point);
                ic.ys = (TextView) v.findViewById(R.id.ys);
                ic.num = (TextView) v.findViewById(R.id.num);
                ic.btn_edit = (Button) v.findViewById(R.id.btn_edit);
                ic.btn_delete = (Button) v.findViewById(R.id.btn_delete);
                ic.btn_share = (Button) v.findViewById(R.id.btn_share);
                ic.btn_xiajia = (Button) v.findViewById(R.id.btn_xiajia);
                v.setTag(ic);
            } catch (Exception e) {
                e.printStackTrace();
                return v;
            }
        }
        try {
            // Text and listeners are set again on every call because a recycled row still shows,
            // and acts for, the position it displayed last.
            ItemControls ic = (ItemControls) v.getTag();

            CommonUI.getDisplayWidthMetrics(context);

            UILUtils.displayImageWithDefault(context, "http://uploads.example/365ZTC_WebServer/uploadfiles/" + list.get(position).getPic_path(), ic.img_goods);
            ic.title.setText(list.get(position).getTitle());
            // Always two decimals, rounding half up: a price of 5 shows as ￥5.00 and 3.1 as ￥3.10.
            // A value BigDecimal can't parse leaves the price blank, and the fields below are still
            // set for this row.
            try {
                BigDecimal bd = new BigDecimal(list.get(position).getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
                ic.price.setText("￥" + bd);
            } catch (Exception e) {
                e.printStackTrace();
                ic.price.setText("");
            }
            ic.point.setText(list.get(position).getPoint());
            ic.num.setText(list.get(position).getNum());
            // The listener reads list.get(position) when clicked, not when bound, so after a later
            // setList the click acts on whatever bean then sits at that index.
            ic.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, GoodsEditMainActivity.class);
                    intent.putExtra("bean", list.get(position));
                    context.startActivity(intent);
                }
            });
            // Delete, xiajia and share only broadcast the bean. The rows change only when setList
            // is called again with new data.
            ic.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("com.app.ztc_buyer_android.goodssellingfragment_delete");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            ic.btn_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent("com.app.ztc_buyer_android.goodssellingfragment_xiajia");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            ic.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent("com.app.ztc_buyer_android.goodssellingfragment_share");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });

        } catch (Exception e) {
            // Any failure while binding is only printed, and the row is returned bound up to the
            // step that threw.
            e.printStackTrace();
        }
        return v;
    }

    public void setList(ArrayList<GoodsBean> list) {
        // A null argument is ignored, keeping the previous list and display.
        if (list != null) {
            // ArrayList.clone copies the list but not the beans. Adding or removing items in the
            // caller's list does not reach this adapter, while edits to a shared bean show on the
            // next redraw.
            this.list = (ArrayList<GoodsBean>) list.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * View holder stored as each row's tag, so a reused row skips the view lookups.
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
        Button btn_share;
        Button btn_xiajia;
    }
}
