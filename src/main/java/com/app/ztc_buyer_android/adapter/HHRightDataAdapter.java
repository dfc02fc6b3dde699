/*
 * Builds category rows: each row is a parent category from datas, titled with its name and
 * followed by its children from datas2, three per line. A child belongs to a parent when its
 * parent_id string equals the parent's id. Tapping a child opens GoodsListActivity with its
 * itemcat_id_list, or shows a toast when that string is empty. Every getView inflates a new row
 * and ignores convertView. Both lists are held by reference, so a caller's changes show on the
 * next redraw.
 */
package com.app.ztc_buyer_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.GoodsListActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsCategoryBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;

import java.util.ArrayList;

public class HHRightDataAdapter extends BaseAdapter {
   private ArrayList<String> list = new ArrayList<String>();
   /**
    * The constructor replaces these empty defaults with its arguments; a null datas makes getCount
    * throw.
    */
   private ArrayList<GoodsCategoryBean> datas = new ArrayList<GoodsCategoryBean>();
   private ArrayList<GoodsCategoryBean> datas2 = new ArrayList<GoodsCategoryBean>();
   private Context context;

   public HHRightDataAdapter(ArrayList<GoodsCategoryBean> datas,ArrayList<GoodsCategoryBean> datas2,Context context){
	      this.datas = datas;
	      this.datas2 = datas2;
	      this.context = context;
	   }
   @Override
   public int getCount() {
      return datas.size();
   }

   @Override
   public Object getItem(int position) {
      return datas.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is just the position, not the category id.
      return position;
   }

   @SuppressLint("InflateParams")
@Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      // Inflating a new row on every call means each bind also rescans all of datas2.
      LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_hhrighttitle, null);
      TextView t = (TextView) lay.findViewById(R.id.t1);

      final GoodsCategoryBean bean=datas.get(position);
      t.setText(bean.getName());
      // The parent id is kept as the row's tag and compared through toString with each child's
      // parent_id, so getId must not return null.
      lay.setTag(bean.getId());
      int itemIndex=0;
      LinearLayout lay2=null;
      boolean flag =false;
      int width = CommonUI.getDisplayWidthMetrics(context);
      int i = (width-DensityConvert.dip2px(context, 130))/3;
      // child categories are laid out three per row
      for (final GoodsCategoryBean tmp:datas2) {
    	  if (tmp.getParent_id().equals(lay.getTag().toString())) {
    		  flag =true;
    		  // Every third matching child (indices 0, 3, 6, …) starts a new three-cell line
    		  // appended under the title. Five children give two lines; the second has rel1 and
    		  // rel2 filled and rel3 left as inflated.
    		  if (itemIndex%3==0) {
       			  lay2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_type_right_imgs, null);

       			  lay.addView(lay2);
       		  }
			final TextView t1= (TextView) lay2.findViewById(R.id.t1);
			TextView t2= (TextView) lay2.findViewById(R.id.t2);
			TextView t3= (TextView) lay2.findViewById(R.id.t3);
			RelativeLayout rel1=(RelativeLayout) lay2.findViewById(R.id.rel1);
			RelativeLayout rel3=(RelativeLayout) lay2.findViewById(R.id.rel3);
			RelativeLayout rel2=(RelativeLayout) lay2.findViewById(R.id.rel2);
			int i1 = (itemIndex%3);
			// The slot is itemIndex modulo 3: 0 fills rel1/t1, 1 fills rel2/t2, 2 fills rel3/t3.
			// Each branch advances itemIndex so the next child goes to the next cell.
			if (itemIndex%3==0) {
				rel1.setTag(tmp);
				rel1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// An empty itemcat_id_list shows the toast "此分类暂无商品" ("this category
							// has no goods yet"). Otherwise the list screen is started from the
							// Activity held by MyApplication, with no transition animation.
							if (tmp.getItemcat_id_list().equals("")) {
								Toast.makeText(context, "此分类暂无商品", Toast.LENGTH_SHORT).show();
							}else {
								Intent intent = new Intent(context, GoodsListActivity.class);
								intent.putExtra("itemcat_id_list", tmp.getItemcat_id_list());
								MyApplication.getInstance().getActivity().startActivity(intent);
								MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
							}
					}
				});
				rel1.setBackgroundResource(R.drawable.linear_tran_gray_shape);
				
	      		t1.setText(tmp.getName());
	      		 itemIndex ++;
			}else if (itemIndex%3==1) {
				rel2.setTag(tmp);
				rel2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (tmp.getItemcat_id_list().equals("")) {
								Toast.makeText(context, "此分类暂无商品", Toast.LENGTH_SHORT).show();
							}else {
								Intent intent = new Intent(context, GoodsListActivity.class);
								intent.putExtra("itemcat_id_list", tmp.getItemcat_id_list());
								MyApplication.getInstance().getActivity().startActivity(intent);
								MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
							}
					}
				}); 
				rel2.setBackgroundResource(R.drawable.linear_tran_gray_shape);
				t2.setText(tmp.getName());
				itemIndex ++;
			}else if (itemIndex%3==2) {
				rel3.setTag(tmp);
				rel3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (tmp.getItemcat_id_list().equals("")) {
								Toast.makeText(context, "此分类暂无商品", Toast.LENGTH_SHORT).show();
							}else {
								Intent intent = new Intent(context, GoodsListActivity.class);
								intent.putExtra("itemcat_id_list", tmp.getItemcat_id_list());
								MyApplication.getInstance().getActivity().startActivity(intent);
								MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
							}
					}
				});
				rel3.setBackgroundResource(R.drawable.linear_tran_gray_shape);
				t3.setText(tmp.getName());
				itemIndex ++;
			}
    	  }
      }
      // A parent with no matching child gets one line whose cell group lay1 is hidden and whose t4
      // text is shown in its place.
      if (!flag) {
    	  lay2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_type_right_imgs, null);
		  LinearLayout rel1=(LinearLayout) lay2.findViewById(R.id.lay1);
		  rel1.setVisibility(RelativeLayout.GONE);
		  
		  TextView t4= (TextView) lay2.findViewById(R.id.t4);
		  t4.setVisibility(RelativeLayout.VISIBLE);
		  lay.addView(lay2);
      }

      return lay;
   }

   public class RightButtonEvent implements View.OnClickListener{
	   
	@Override
	public void onClick(View v) {
		
	}
}
}
