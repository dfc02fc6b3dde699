/*
 * The header and footer are list rows added once in init. mHeaderVisible is the height of the
 * header's inner content, which shows how far the list is pulled down; mFooterPull counts the
 * upward pull at the end of the list. onTouchEvent follows the raw Y from one move to the next,
 * and on release picks a refresh, a load or a collapse. mPullRefreshing and mPullLoading stop
 * repeat callbacks until stopRefresh or stopLoadMore.
 */
package com.synerio.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

/**
 * ListView with one header row (so item positions start at 1) that grows when the list is pulled
 * down at its top: released past its full height it calls onRefresh until stopRefresh(). With
 * setPullLoadEnable(true) the footer row, tapped or pulled up at the end, calls onLoadMore until
 * stopLoadMore().
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this. A 108 px move grows the header by 60 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent;
	protected TextView mHeaderText;
	protected String mHeaderIdleText = "下拉刷新";
	private ProgressBar mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	/**
	 * Sets both the refresh and the load-more thresholds.
	 */
	private int mHeaderHeight;
	private float mHeaderVisible;
	private float mFooterPull;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;
	private boolean mPullLoadEnable;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
		// The header row is not selectable, so it never counts as an item click, but it still
		// takes list position 0.
		addHeaderView(header, null, false);
		// Starts with the header collapsed to zero height.
		setHeaderVisible(0);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progress);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Only the footer's content is hidden; the footer row itself stays in the list.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		// Collapses the header completely, whatever height it had.
		setHeaderVisible(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN event never reached this method.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Works only while the header row is on screen and the header is already open or the
			// finger moves down. Moving back up shrinks the header toward 0. setSelection(0) keeps
			// the list at the top, and returning true keeps ListView from scrolling.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				setHeaderVisible(mHeaderVisible + deltaY / PULL_RATIO);
				setSelection(0);
				return true;
			} else if (mPullLoadEnable && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Moving up adds to mFooterPull and moving down subtracts from it, never below 0.
				// This branch doesn't return early, so the list still scrolls.
				mFooterPull = Math.max(0, mFooterPull - deltaY);
				mFooterText.setText(mFooterPull > mHeaderHeight ? "松开载入更多" : "查看更多");
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderVisible > 0) {
				// With a 120 px threshold, pulling 240 px gives 240 / 1.8 ≈ 133, which starts a
				// refresh. Less than that collapses the header.
				if (mHeaderVisible >= mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderVisible(mHeaderHeight);
					// mListener must have been set before a pull reaches the threshold.
					mListener.onRefresh();
				} else {
					setHeaderVisible(0);
				}
			} else if (mFooterPull > mHeaderHeight && mPullLoadEnable && !mPullLoading) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Keeps a tap and a pull from both calling onLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		mListener.onLoadMore();
	}

	private void setHeaderVisible(float height) {
		// Clamps negative heights to 0. Because the text and progress depend on mPullRefreshing,
		// that flag must be set before this call to show the refreshing state.
		mHeaderVisible = Math.max(0, height);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		params.height = (int) mHeaderVisible;
		mHeaderContent.setLayoutParams(params);
		if (mPullRefreshing) {
			mHeaderText.setText("正在刷新...");
		} else {
			mHeaderText.setText(mHeaderVisible >= mHeaderHeight ? "松开刷新" : mHeaderIdleText);
		}
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
	}
}
