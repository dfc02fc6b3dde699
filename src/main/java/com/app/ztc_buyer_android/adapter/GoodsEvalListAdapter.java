/*
 * Shows product reviews, one row per EvalBean: a star rating, the review text, a masked buyer
 * nickname with the update time, and a strip of review pictures. The fixed views are cached in a
 * TmpView tag, so recycled rows skip the lookups. The picture ImageViews are rebuilt on every bind
 * because their count differs per review. Rows appear only after setList has stored a copy of a
 * non-null list.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.EvalBean;
import com.app.ztc_buyer_android.bean.EvalPicBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class GoodsEvalListAdapter extends BaseAdapter {

	Context context;
	ArrayList<EvalBean> list;
	public GoodsEvalListAdapter(Context context) {
		this.context=context;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TmpView t=null;
		if (convertView==null) {
			t=new TmpView();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_goodsevallist, null);
			t.eval_score = (RatingBar)convertView.findViewById(R.id.eval_score);
			t.eval_content = (TextView)convertView.findViewById(R.id.eval_content);
			t.imagelayout = (LinearLayout)convertView.findViewById(R.id.imagelayout);
            t.eval_info = (TextView) convertView.findViewById(R.id.eval_info);
			convertView.setTag(t);
		}else {
			t=(TmpView)convertView.getTag();
		}
		
		// eval_score must be an integer string. A value such as "4.5" or "" makes parseInt throw
		// NumberFormatException, and getView has no catch around it.
		t.eval_score.setRating(Integer.parseInt(list.get(position).getEval_score()));
        t.eval_content.setText(list.get(position).getEval_content());
        t.eval_info.setText(StringUtil.hideNick(list.get(position).getBuyer_nick()) + " "
                + list.get(position).getUpdate_time());

        // a recycled row still holds the pictures of its previous item
        t.imagelayout.removeAllViews();
        // getOrder_eval_pic_list must not be null. Visibility is only set here in the non-empty
        // case; a review with no pictures just leaves the strip empty.
        if (list.get(position).getOrder_eval_pic_list().size() > 0) {
            t.imagelayout.setVisibility(View.VISIBLE);

            // Each picture side is a quarter of the screen width less 20 dp, minus 20 px. For
            // example, with width 1080 and dip2px(20) = 60: 1020 / 4 - 20 = 235 px, plus 5 dp
            // margins on each side.
            int width = CommonUI.getDisplayWidthMetrics(context);
            width = width - DensityConvert.dip2px(context, 20);

            for (int i = 0; i < list.get(position).getOrder_eval_pic_list().size(); i++) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picture paths are relative and joined to a fixed upload base URL. Each list
                // element is cast to EvalPicBean, so the list must hold only that type.
                UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/"
                        + ((EvalPicBean) list.get(position).getOrder_eval_pic_list().get(i)).getPath(), view);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityConvert.dip2px(context, 5), DensityConvert.dip2px(context, 5),
                        DensityConvert.dip2px(context, 5), DensityConvert.dip2px(context, 5));
                layoutParams.width = width / 4 - 20;
                layoutParams.height = width / 4 - 20;
                view.setLayoutParams(layoutParams);
                t.imagelayout.addView(view);
            }

        }

        return convertView;
	}
	
	/**
	 * A null argument is ignored. Otherwise a shallow copy replaces the held list, and the view is
	 * told to rebind.
	 */
	public void setList(ArrayList<EvalBean> list){
		if (list!=null) {
			this.list=(ArrayList<EvalBean>) list.clone();
			notifyDataSetChanged();
		}
	}
	
	class TmpView{
		
		RatingBar eval_score;
		TextView eval_content;
		TextView eval_info;
		LinearLayout imagelayout;
	}
}
