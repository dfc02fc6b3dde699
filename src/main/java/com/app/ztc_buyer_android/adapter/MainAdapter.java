/*
 * Shows goods as rows, each with a square picture sized to half the screen width, a title, a price
 * rounded to two decimals and a points value; tapping a row opens GoodsDetailedActivity for that
 * goods id. Data arrives through setList, which keeps a shallow copy and refreshes the view. Until
 * setList is called, getCount reports no rows. getView reuses recycled row views through the
 * ItemControls holder kept in each view's tag.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ztc_buyer_android.GoodsDetailedActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.UILUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
    Context context;
    public MainAdapter(Context context){
        this.context=context;
    }

    /**
     * Stays null until setList receives a non-null list.
     */
    ArrayList<GoodsBean> list;
    @Override
    public int getCount() {
        // Treating a null list as empty lets the adapter be attached before any data has loaded.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = null;
        try {
            v = view == null ? LayoutInflater.from(context).inflate(R.layout.item_main, null) : view;
            ItemControls ic = null;
            // Only a newly inflated view needs its child views looked up. A recycled view already
            // carries its holder in the tag, so findViewById runs once per row view.
            if (view == null) {
                ic = new ItemControls();
                ic.img_goods = (ImageView) v.findViewById(R.id.img_goods);
                ic.title = (TextView) v.findViewById(R.id.title);
                ic.price = (TextView) v.findViewById(R.id.price);
                ic.point=(TextView) v.findViewById(R.id.point);
                v.setTag(ic);
            } else {
                ic = (ItemControls) v.getTag();
            }
            int w = CommonUI.getDisplayWidthMetrics(context);
            // Subtracts the 10dp gap converted by DensityConvert, then halves the rest. For
            // example, a width of 1080 and a converted gap of 30 give (1080-30)/2 = 525, so the
            // picture is 525 by 525.
            w = (w- DensityConvert.dip2px(context,10))/2;
            int h = w;
            ViewGroup.LayoutParams lparams = ic.img_goods.getLayoutParams();
            lparams.width=w;
            lparams.height=h;
            ic.img_goods.setLayoutParams(lparams);
            // The picture URL is a fixed upload-files base followed by the bean's pic path. The
            // computed width is passed to the image helper along with it.
            UILUtils.displayImageWithDefaultEqualWidth(context, "http://server.example/365ZTC_WebServer/uploadfiles/"+list.get(position).getPic_path(), ic.img_goods,w);

            ic.title.setText(list.get(position).getTitle());
            // HALF_UP at scale 2 turns 12.345 into 12.35 and 12.5 into 12.50. A price that
            // BigDecimal cannot parse throws, and the catch below handles it.
            BigDecimal bd=new BigDecimal(list.get(position).getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
            ic.price.setText("￥"+bd);
            ic.point.setText(list.get(position).getPoint());
            // The listener is set again on every bind, so a recycled view opens the goods now at
            // this position and not the one it showed before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,GoodsDetailedActivity.class);
                    intent.putExtra("id",list.get(position).getId());
                    context.startActivity(intent);
                    // Zero enter and exit animations make the detail screen appear without a
                    // transition.
                    MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
                }
            });
            return v;
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }
    /**
     * A null argument is ignored and the previous rows stay. ArrayList.clone is shallow, so later
     * adds or removes on the caller's list do not change the rows, but the GoodsBean objects are
     * shared.
     */
    public void setList(ArrayList<GoodsBean> list){
        if (list!=null) {
            this.list=(ArrayList<GoodsBean>)list.clone();
            notifyDataSetChanged();
        }
    }
    class ItemControls{
        ImageView img_goods;
        TextView title,price,point;
    }
}
