/*
 * Shows shop articles as rows with a title, a short date, and either three thumbnails or one wider
 * picture. setList stores a shallow copy of the ShopArticleBean list and redraws. getView reuses
 * the tagged ItemControls holder and formats update_time. It sizes the pictures to a third of the
 * screen width minus 50dp, then picks the layout by whether the second picture path is empty.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ShopArticleBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

/**
 * 商家动态
 */

public class ShopdetailedDpdtAdapter extends BaseAdapter {

	Context context;

	ArrayList<ShopArticleBean> list;

	public ShopdetailedDpdtAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return list.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		View v = (View) convertView;
		try {
			if (convertView == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_shopdetaileddpdt, null);
				ItemControls temp = new ItemControls();
				temp.tv_title = (TextView) v.findViewById(R.id.tv_title);
				temp.tv_time = (TextView) v.findViewById(R.id.tv_time);
				temp.ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
				temp.img_pic1 = (ImageView) v.findViewById(R.id.img_pic1);
				temp.img_pic2 = (ImageView) v.findViewById(R.id.img_pic2);
				temp.img_pic3 = (ImageView) v.findViewById(R.id.img_pic3);
				temp.img_pic4 = (ImageView) v.findViewById(R.id.img_pic4);
				v.setTag(temp);
			}

			final ItemControls ic = (ItemControls) v.getTag();

			// Keeps the part before the first space, then shows characters from index 5 to the end
			// (the month and day). A date part shorter than five characters throws, and the catch
			// leaves the rest of the row unbound.
			String time = list.get(position).getUpdate_time().split(" ")[0];
			ic.tv_time.setText(time.subSequence(5, time.length()));
			ic.tv_title.setText(list.get(position).getTitle());

			int width = CommonUI.getDisplayWidthMetrics(context);
			// Example: on a 1080px screen where dip2px(50) gives 150px, (1080 - 150) / 3 = 310px,
			// used as both width and height of each of the three thumbnails.
			width = (width - DensityConvert.dip2px(context, 50)) / 3;
			int height = width;
			ViewGroup.LayoutParams layoutParams = ic.img_pic1.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			ic.img_pic1.setLayoutParams(layoutParams);
			layoutParams = ic.img_pic2.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			ic.img_pic2.setLayoutParams(layoutParams);
			layoutParams = ic.img_pic3.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			ic.img_pic3.setLayoutParams(layoutParams);
			
			// The single picture keeps its own layout width and takes only the thumbnail height,
			// so both forms of the row are equally tall.
			layoutParams = ic.img_pic4.getLayoutParams();
			layoutParams.height = height;
			ic.img_pic4.setLayoutParams(layoutParams);

			// An empty second path selects the single-picture form, which hides the ll_top
			// thumbnail container and loads only the first path into img_pic4. Both branches set
			// both visibilities because a recycled row may hold the other form. A null
			// item_pic2_path throws here and leaves the pictures unbound.
			if (list.get(position).getItem_pic2_path().equals("")) {
				ic.ll_top.setVisibility(View.GONE);
				ic.img_pic4.setVisibility(View.VISIBLE);
				UILUtils.displayImage(context, "http://media.example/uploadfiles/" + list.get(position).getItem_pic_path(), ic.img_pic4);
			} else {
				ic.ll_top.setVisibility(View.VISIBLE);
				ic.img_pic4.setVisibility(View.GONE);
				// In the three-thumbnail form, the third path is loaded as given, with no check
				// whether it is empty.
				UILUtils.displayImage(context, "http://media.example/uploadfiles/" + list.get(position).getItem_pic_path(), ic.img_pic1);
				UILUtils.displayImage(context, "http://media.example/uploadfiles/" + list.get(position).getItem_pic2_path(), ic.img_pic2);
				UILUtils.displayImage(context, "http://media.example/uploadfiles/" + list.get(position).getItem_pic3_path(), ic.img_pic3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public void setList(ArrayList<ShopArticleBean> list) {
		if (list != null) {
			// A shallow copy, so later changes to the caller's list need another setList; a null
			// argument keeps the current list.
			this.list = (ArrayList<ShopArticleBean>) list.clone();
			this.notifyDataSetChanged();
		}
	}

	class ItemControls {
		TextView tv_title, tv_time;
		LinearLayout ll_top;
		ImageView img_pic1, img_pic2, img_pic3, img_pic4;
	}

}
