/*
 * Shows send and receive addresses, each with a name, a phone number, a default badge and the area
 * path joined to the street address. setList stores a shallow copy and refreshes the view, and
 * getView reuses row views through the ItemControls holder kept in the tag.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;

import java.util.ArrayList;

public class SelectAddressAdapter extends BaseAdapter {
    ArrayList<SendReceiveAddressBean> list;
    Context context;
    public SelectAddressAdapter( Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        // Zero rows until setList has been given a non-null list.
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
    public View getView( final int position, View view, ViewGroup viewGroup) {
        View v = null;
        try {
            // Reuses the recycled view when there is one. Otherwise a new row is inflated without
            // a parent.
            v = view == null ? LayoutInflater.from(context).inflate(R.layout.item_sfhdz, null) : view;
            ItemControls ic = null;
            if (view == null) {
                ic = new ItemControls();
                ic.name = (TextView) v.findViewById(R.id.name);
                ic.tel =(TextView) v.findViewById(R.id.tel);
                ic.isdefault = (TextView) v.findViewById(R.id.isdefault);
                ic.address = (TextView) v.findViewById(R.id.address);
                v.setTag(ic);
            } else {
                ic = (ItemControls) v.getTag();
            }

            ic.name.setText(list.get(position).getName());
            ic.tel.setText(list.get(position).getTel());
            // Only a flag equal to "1" shows the badge, and every other value hides it, which also
            // resets a recycled row. A null flag throws, and the catch returns the partly bound
            // row.
            if(list.get(position).getIs_default().equalsIgnoreCase("1")){
                ic.isdefault.setVisibility(View.VISIBLE);
            }else{
                ic.isdefault.setVisibility(View.GONE);
            }
            // The parts are joined with no separator, so an area path "North District" and an
            // address "No. 5" show as "North DistrictNo. 5".
            ic.address.setText(list.get(position).getArea_path_name()+list.get(position).getAddress());

            return v;
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;

    }
    /**
     * A null argument keeps the current rows. Otherwise a shallow copy replaces them and the view
     * refreshes.
     */
    public void setList(ArrayList<SendReceiveAddressBean> list){
        if (list!=null) {
            this.list=(ArrayList<SendReceiveAddressBean>)list.clone();
            notifyDataSetChanged();
        }
    }
    class ItemControls{
        public TextView name,tel,isdefault,address;
    }
}
