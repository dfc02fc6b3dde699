/*
 * Shows category paths as one line of text per row. setList keeps a shallow copy of a list of
 * string maps and redraws; getView reuses or inflates a row with its cached TextView and shows
 * that row map's Full_path_name.
 */
package com.app.ztc_buyer_android.a.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsTypeAdapter extends BaseAdapter {

    Context context;
    /**
     * Each map needs a Full_path_name entry; no other key is read here.
     */
    ArrayList<HashMap<String, String>> list;

    public GoodsTypeAdapter(Context context) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        if (convertView != null) {
            v = convertView;
        } else {
            try {
                v = LayoutInflater.from(context).inflate(R.layout.item_goods_type, null);
                ItemControls ic = new ItemControls();
                ic.tv_text = (TextView) v.findViewById(R.id.tv_text);
                v.setTag(ic);
            } catch (Exception e) {
                e.printStackTrace();
                return v;
            }
        }
        try {
            // For example, "A@B@C" is shown as "A>>B>>C".
            ItemControls ic = (ItemControls) v.getTag();

            // Category path segments are separated by "@"
            ic.tv_text.setText(list.get(position).get("Full_path_name").replace("@", ">>"));

        } catch (Exception e) {
            // A map lacking Full_path_name makes get return null and replace throw, which lands
            // here and leaves a recycled row showing its previous text.
            e.printStackTrace();
        }
        return v;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        if (list != null) {
            // A null argument is ignored. Otherwise the list is copied but the maps stay shared
            // with the caller.
            this.list = (ArrayList<HashMap<String, String>>) list.clone();
            notifyDataSetChanged();
        }
    }

    class ItemControls {
        TextView tv_text;
    }
}
