/*
 * Builds the right category panel. For each category in datas, it shows a header with its name,
 * followed by a grid of the datas2 entries whose parent_id equals that category's id, three to a
 * row. Each cell shows the child's name and picture; tapping it opens GoodsListActivity with its
 * itemcat_id_list, or shows a toast when that value is empty. A category with no children gets one
 * row showing the t4 text instead. Rows are rebuilt on every getView call.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.GoodsListActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsCategoryBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class TypeRightAdapter extends BaseAdapter {

	/**
	 * Both initial lists are replaced by the constructor's arguments, which are held by reference,
	 * not copied.
	 */
	private ArrayList<GoodsCategoryBean> datas = new ArrayList<GoodsCategoryBean>();
	private ArrayList<GoodsCategoryBean> datas2 = new ArrayList<GoodsCategoryBean>();
	private Context context;

	public TypeRightAdapter(ArrayList<GoodsCategoryBean> data, ArrayList<GoodsCategoryBean> data2, Context c) {
		datas = data;
		datas2 = data2;
		context = c;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout lay = null;
		// convertView is ignored because grid rows are appended to this layout with addView;
		// reusing a recycled one would stack old grids under the new header.
		lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_type_right_text, null);

		TextView t = (TextView) lay.findViewById(R.id.t1);
		final GoodsCategoryBean bean = datas.get(position);
		t.setText(bean.getName());
		// The category id is kept as the tag, and its toString form is what each child's parent_id
		// is matched against below.
		lay.setTag(bean.getId());

		LinearLayout lay2 = null;
		int n = 0;
		boolean flag = false;

		int width = CommonUI.getDisplayWidthMetrics(context);
		// Example: on a 1080px screen where dip2px(130) gives 390px, (1080 - 390) / 3 = 230px is
		// the equal width passed to the image loader for each cell.
		width = (width - DensityConvert.dip2px(context, 130)) / 3;

		// Every getView makes a full pass over datas2. n counts the children matched so far for
		// this header, and n % 3 picks the cell column.
		for (final GoodsCategoryBean tmp : datas2) {
			if (tmp.getParent_id().equals(lay.getTag().toString())) {

				flag = true;

				// A new three-cell row is inflated on the 1st, 4th, 7th match and so on. For
				// example, five children give two rows, and the second row's third cell is left as
				// inflated.
				if (n % 3 == 0) {
					lay2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_type_right_imgs, null);
					lay.addView(lay2);
				}
				ImageView img1, img2, img3;
				ProgressBar bar1, bar2, bar3;
				TextView t1, t2, t3;
				RelativeLayout rel1, rel3, rel2;
				img1 = (ImageView) lay2.findViewById(R.id.img1);
				img2 = (ImageView) lay2.findViewById(R.id.img2);
				img3 = (ImageView) lay2.findViewById(R.id.img3);
				bar1 = (ProgressBar) lay2.findViewById(R.id.pbar1);
				bar2 = (ProgressBar) lay2.findViewById(R.id.pbar2);
				bar3 = (ProgressBar) lay2.findViewById(R.id.pbar3);
				t1 = (TextView) lay2.findViewById(R.id.t1);
				t2 = (TextView) lay2.findViewById(R.id.t2);
				t3 = (TextView) lay2.findViewById(R.id.t3);
				rel1 = (RelativeLayout) lay2.findViewById(R.id.rel1);
				rel3 = (RelativeLayout) lay2.findViewById(R.id.rel3);
				rel2 = (RelativeLayout) lay2.findViewById(R.id.rel2);
				if (n % 3 == 0) {
					bar1.setVisibility(View.GONE);
					bar2.setVisibility(View.GONE);
					bar3.setVisibility(View.GONE);
				}
				// Column 0 wires the first cell. The continue matters because n has just been
				// incremented: without it, the n % 3 == 1 check would also pass and the same child
				// would fill the second cell.
				if (n % 3 == 0) {
					bar1.setVisibility(View.VISIBLE);
					rel1.setTag(tmp);
					rel1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// An empty itemcat_id_list means there is nothing to list, so a toast
							// replaces navigation.
							if (tmp.getItemcat_id_list().equals("")) {
								Toast.makeText(context, "此分类暂无商品", Toast.LENGTH_SHORT).show();
								return;
							}
							Intent i = new Intent(context, GoodsListActivity.class);
							i.putExtra("itemcat_id_list", tmp.getItemcat_id_list());
							// The activity is started from the one MyApplication reports rather
							// than from context, and zero transition resources disable the
							// animation.
							MyApplication.getInstance().getActivity().startActivity(i);
							MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
						}
					});
					rel1.setBackgroundResource(R.drawable.linear_tran_gray_shape);
					t1.setText(tmp.getName());
					img1.setTag(tmp.getPic_path());
					UILUtils.displayImageWithDefaultEqualWidth(context, tmp.getPic_path(), img1, width);
					bar1.setVisibility(View.GONE);
					n++;
					continue;
				}
				// Column 1 needs its continue for the same reason: after n++, the n % 3 == 2 check
				// would otherwise fill the third cell with this child.
				if (n % 3 == 1) {
					rel2.setTag(tmp);
					rel2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (tmp.getItemcat_id_list().equals("")) {
								Toast.makeText(context, "此分类暂无商品", Toast.LENGTH_SHORT).show();
								return;
							}
							Intent i = new Intent(context, GoodsListActivity.class);
							i.putExtra("itemcat_id_list", tmp.getItemcat_id_list());
							MyApplication.getInstance().getActivity().startActivity(i);
							MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
						}
					});
					rel2.setBackgroundResource(R.drawable.linear_tran_gray_shape);
					t2.setText(tmp.getName());
					img2.setTag(tmp.getPic_path());
					UILUtils.displayImageWithDefaultEqualWidth(context, tmp.getPic_path(), img2, width);
					bar2.setVisibility(View.GONE);
					n++;
					continue;
				}

				// Column 2 is the last check, so no continue is needed; the next match has n % 3
				// == 0 and starts a new row.
				if (n % 3 == 2) {
					bar3.setVisibility(View.VISIBLE);
					rel3.setTag(tmp);
					rel3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (tmp.getItemcat_id_list().equals("")) {
								Toast.makeText(context, "此分类暂无商品", Toast.LENGTH_SHORT).show();
								return;
							}
							Intent i = new Intent(context, GoodsListActivity.class);
							i.putExtra("itemcat_id_list", tmp.getItemcat_id_list());
							MyApplication.getInstance().getActivity().startActivity(i);
							MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
						}
					});
					rel3.setBackgroundResource(R.drawable.linear_tran_gray_shape);
					t3.setText(tmp.getName());
					img3.setTag(tmp.getPic_path());
					UILUtils.displayImageWithDefaultEqualWidth(context, tmp.getPic_path(), img3, width);
					bar3.setVisibility(View.GONE);
					n++;
				}
			}
		}

		// flag stays false when no child's parent_id matched, so a placeholder row hides the lay1
		// grid container and shows t4.
		if (!flag) {
			lay2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_type_right_imgs, null);
			LinearLayout rel1 = (LinearLayout) lay2.findViewById(R.id.lay1);
			rel1.setVisibility(View.GONE);
			TextView t4 = (TextView) lay2.findViewById(R.id.t4);
			t4.setVisibility(View.VISIBLE);
			lay.addView(lay2);
		}

		return lay;
	}
}
