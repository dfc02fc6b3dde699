/*
 * Builds a row of equal-width text tabs from parallel lists of titles and views, and wraps each
 * view in its own focusable popup that drops down below the whole row. mOpenPosition tracks the
 * one open popup. Tab taps and onPressBack close it, and each popup's dismiss listener also resets
 * it, so it stays right when a popup closes by itself. setToggleButtonStatus recolours the tabs
 * without regard to which popup is open.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

import java.util.ArrayList;

/**
 * A row of tabs, one per popup view, titled from the list given with them. A tap on a tab drops
 * its view down below the row (another tap, or onPressBack, closes it). The "status" marks the
 * tab whose choice is in use, in the colours of the screens' own sort buttons.
 */
public class ExpandTabView extends LinearLayout {
	/**
	 * mTabs and mPopups are parallel by index, and setValue always rebuilds them together.
	 */
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<PopupWindow> mPopups = new ArrayList<PopupWindow>();
	/**
	 * -1 means no popup is open.
	 */
	private int mOpenPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * titles needs at least as many entries as popupViews, since the loop counts popupViews. A
	 * second call replaces every tab and popup.
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> popupViews) {
		removeAllViews();
		mTabs.clear();
		mPopups.clear();
		for (int i = 0; i < popupViews.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(14);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before onPressBack clears mOpenPosition, so tapping the open tab only
					// closes it. With popup 1 open, tapping tab 2 closes 1 and then opens 2.
					boolean wasOpen = mOpenPosition == position;
					onPressBack();
					if (!wasOpen) {
						mOpenPosition = position;
						mPopups.get(position).showAsDropDown(ExpandTabView.this);
					}
				}
			});
			// Zero width with weight 1 splits the row width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mTabs.add(tab);
			PopupWindow popup = new PopupWindow(popupViews.get(i), LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clears the open position when the popup closes without onPressBack, such as
					// on an outside tap or the back key.
					mOpenPosition = -1;
				}
			});
			mPopups.add(popup);
		}
		// Every tab starts unmarked.
		cleanToggleButtonStatus();
	}

	/** Closes the open popup; false if none was open. */
	public boolean onPressBack() {
		if (mOpenPosition < 0) {
			return false;
		}
		// dismiss also runs the dismiss listener, which sets -1 as well.
		mPopups.get(mOpenPosition).dismiss();
		mOpenPosition = -1;
		return true;
	}

	/**
	 * Marks only the tab at position. -1 or any out-of-range value marks none. Vertical padding is
	 * 20 raw pixels.
	 */
	public void setToggleButtonStatus(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = mTabs.get(i);
			tab.setBackgroundColor(getResources().getColor(i == position ? R.color.main_color : R.color.white));
			tab.setTextColor(getResources().getColor(i == position ? R.color.white : R.color.main_gray));
			tab.setPadding(0, 20, 0, 20);
		}
	}

	public void cleanToggleButtonStatus() {
		setToggleButtonStatus(-1);
	}

	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	/**
	 * position must be a valid tab index. This lets a screen show the chosen option as the tab's
	 * text.
	 */
	public void setTitle(String title, int position) {
		mTabs.get(position).setText(title);
	}
}
