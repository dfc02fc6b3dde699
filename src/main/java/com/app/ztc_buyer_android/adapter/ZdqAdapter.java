/*
 * Fills a list with a fixed ten rows built from one layout, each with a struck-through original
 * price and a share icon that shows a toast when tapped. getView builds a holder only for newly
 * inflated rows and keeps it in the view's tag. No data is bound by position, so every row shows
 * what the layout itself holds.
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
import android.widget.Toast;

import com.app.ztc_buyer_android.R;

public class ZdqAdapter extends BaseAdapter {
    private Context context;

    public ZdqAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always ten rows, whatever data exists elsewhere.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its own index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.zdqdata, null);
            item.oldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
            // Set only when the row is first inflated; recycled rows keep the strike-through from
            // that first setup.
            item.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            item.btn = (ImageView) convertView.findViewById(R.id.share1);
            item.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "按钮点击", Toast.LENGTH_SHORT).show();
                }
            });
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();

        }
        return convertView;
    }

    /**
     * Only oldPrice and btn are looked up in getView; the other fields stay null.
     */
    class Item {
        public TextView name;
        public TextView oldPrice;
        public TextView newPrice;
        public TextView returnPrice;
        public ImageView btn;
        public ImageView image;
    }
}
