/*
 * The selection state is stored on the ActionItems themselves (isSelect), and is only turned into
 * colours when show calls fillItems, which rebuilds one TextView per item on every show. So a
 * change in selection shows on the next show, not while the menu is open. A tap dismisses the menu
 * first and then reports the item and its index.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.DensityConvert;

import java.util.ArrayList;

/**
 * Menu of ActionItems dropped down below its anchor; selected items show in the main colour. A
 * tap closes the menu and reports the item and its position.
 */
public class TitlePopup extends android.widget.PopupWindow {
	private Context mContext;
	private LinearLayout mItemsLayout;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}

	public TitlePopup(Context context, int width, int height) {
		// The last argument makes the popup focusable, so it takes key and touch input while it is
		// shown.
		super(LayoutInflater.from(context).inflate(R.layout.popup_title, null), width, height, true);
		mContext = context;
		mItemsLayout = (LinearLayout) getContentView().findViewById(R.id.popup_items);
		// A background has to be set for a tap outside to dismiss the popup. A transparent one
		// paints nothing.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/**
	 * Adds to the selection without clearing the others; changeSelect makes it exclusive. position
	 * must be a valid index.
	 */
	public void setSelect(int position) {
		mActionItems.get(position).isSelect = true;
	}

	public void cleanSelect() {
		for (int i = 0; i < mActionItems.size(); i++) {
			mActionItems.get(i).isSelect = false;
		}
	}

	/** Only the item at position stays selected. */
	public void changeSelect(int position) {
		cleanSelect();
		setSelect(position);
	}

	public void show(View anchor) {
		fillItems();
		showAsDropDown(anchor);
	}

	protected void fillItems() {
		mItemsLayout.removeAllViews();
		// Vertical padding is 12 passed through DensityConvert.dip2px; the horizontal padding is
		// twice that.
		int padding = DensityConvert.dip2px(mContext, 12);
		for (int i = 0; i < mActionItems.size(); i++) {
			final ActionItem item = mActionItems.get(i);
			final int position = i;
			TextView tv = new TextView(mContext);
			tv.setText(item.mTitle);
			tv.setTextSize(16);
			tv.setPadding(padding * 2, padding, padding * 2, padding);
			tv.setTextColor(mContext.getResources().getColor(item.isSelect ? R.color.main_color : R.color.black));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Called without a null check, so setItemOnClickListener must be called before
					// any item can be tapped.
					mItemOnClickListener.onItemClick(item, position);
				}
			});
			mItemsLayout.addView(tv);
		}
	}
}
