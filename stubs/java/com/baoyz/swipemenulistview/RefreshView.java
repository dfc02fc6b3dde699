// Stands in for RefreshView of the com.baoyz.swipemenulistview bundle: a vertical wrapper around a
// ListView. Dragging down with the list at its top (or up at its bottom) further than 60dp and
// letting go calls the OnSnapListeners; each pull can be disabled.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

public class RefreshView extends LinearLayout {

	public interface OnSnapListener {
		void onSnapToTop(int completeIndex);

		void onSnapToBottom(int completeIndex);
	}

	private List<OnSnapListener> onSnapListeners = new ArrayList<OnSnapListener>();
	private ListView listView;
	private boolean enablePullDown = true;
	private boolean enablePullUp = true;
	private int touchSlop;
	private float downY;
	private int completeIndex;

	public RefreshView(Context context) {
		this(context, null);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The list whose ends decide whether a drag is a pull. */
	public void setListViewScrollListener(ListView listView) {
		this.listView = listView;
	}

	public void setEnablePullDown(boolean enablePullDown) {
		this.enablePullDown = enablePullDown;
	}

	public void setEnablePullUp(boolean enablePullUp) {
		this.enablePullUp = enablePullUp;
	}

	public void addOnSnapListener(OnSnapListener listener) {
		onSnapListeners.add(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return (dy > touchSlop && enablePullDown && atTop()) || (dy < -touchSlop && enablePullUp && atBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if ((dy > 0 && enablePullDown) || (dy < 0 && enablePullUp))
				scrollTo(0, (int) (-dy / 2));
			break;
		case MotionEvent.ACTION_UP:
			scrollTo(0, 0);
			float pull = 60 * getResources().getDisplayMetrics().density;
			if (dy / 2 > pull && enablePullDown) {
				completeIndex++;
				for (OnSnapListener listener : onSnapListeners)
					listener.onSnapToTop(completeIndex);
			} else if (-dy / 2 > pull && enablePullUp) {
				completeIndex++;
				for (OnSnapListener listener : onSnapListeners)
					listener.onSnapToBottom(completeIndex);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			break;
		}
		return true;
	}

	private boolean atTop() {
		if (listView == null || listView.getChildCount() == 0)
			return true;
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private boolean atBottom() {
		if (listView == null || listView.getChildCount() == 0)
			return true;
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
