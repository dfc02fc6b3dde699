/*
 * Shows the strings as a white vertical list of TextViews and colours the row at mSelected. A tap
 * stores its position, rebuilds every row so only that row is coloured, and then calls the
 * listener.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.DensityConvert;

import java.util.ArrayList;

/**
 * A list of choices for an ExpandTabView popup. The chosen one shows in the main colour and is
 * reported as (its position, its text).
 */
public class ViewLeft extends LinearLayout {
	private ArrayList<String> mItems = new ArrayList<String>();
	/**
	 * Starts at 0, so the first item shows as chosen before any tap. setItems doesn't reset it, so
	 * a new list keeps the old index coloured.
	 */
	private int mSelected = 0;
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		public void getValue(String distance, String showText);
	}

	public ViewLeft(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
	}

	public void setItems(ArrayList<String> items) {
		// The list itself is kept, not a copy. Later changes to it show only after the next
		// rebuild.
		mItems = items;
		showItems();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	private void showItems() {
		removeAllViews();
		int padding = DensityConvert.dip2px(getContext(), 12);
		for (int i = 0; i < mItems.size(); i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(mItems.get(i));
			tv.setTextSize(14);
			tv.setPadding(padding * 2, padding, padding, padding);
			tv.setTextColor(getResources().getColor(i == mSelected ? R.color.main_color : R.color.black));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelected = position;
					// Rebuilt before the callback, so the colours are already updated when the
					// listener runs.
					showItems();
					// The position goes out as a decimal string; the third row gives "2". A
					// listener must be set before any tap.
					mOnSelectListener.getValue(String.valueOf(position), mItems.get(position));
				}
			});
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
