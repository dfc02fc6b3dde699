/*
 * The header's top margin alone moves everything. At -mHeaderHeight the header is hidden above and
 * the footer below; raising it pulls the header in, and lowering it pushes the content up so the
 * footer shows. onInterceptTouchEvent and onTouchEvent share mStartY and use startPull to decide
 * whether a vertical move becomes a pull. On release, onTouchEvent either starts a refresh or
 * calls reset. While mRefreshing is true every touch is consumed, until a ...Complete() call
 * resets it.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

/**
 * Vertical layout around one scrolling child (ScrollView or list). A header sits above it and a
 * footer below it, both out of sight; pulling the child down at its top or up at its bottom moves
 * them in, and releasing past their height calls the matching listener until the ...Complete()
 * call. The child should fill the height (match_parent).
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Pull directions stored in mPullState. A value other than PULL_NONE holds until reset.
	 */
	private static final int PULL_UP = -1;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private int mHeaderHeight;
	/**
	 * A move shorter than the touch slop never starts a pull, so taps and small scrolls still
	 * reach the child.
	 */
	private int mTouchSlop;
	private int mStartY;
	private int mPullState = PULL_NONE;
	private boolean mRefreshing;
	private boolean mHeaderEnabled = true;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 60dp in pixels, used as the height of both the header and the footer.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative margin equal to the header's height hides it just above the top edge.
		params.topMargin = -mHeaderHeight;
		// init runs before the XML children are added, so the header is always child 0.
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first XML child sits at index 1 behind the header. The layout expects exactly one
		// such child.
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		resetTexts();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = y;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Once startPull accepts the move, this view takes the gesture away from the child and
			// gets the rest of it in onTouchEvent. The distance is measured from the first touch
			// point, so the touch slop counts toward the pull.
			return startPull(y - mStartY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return true;
		}
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Consumes moves that don't start a pull, so the child isn't scrolled through this
			// method.
			if (mPullState == PULL_NONE && !startPull(y - mStartY)) {
				return true;
			}
			// Half the finger travel. With a 120 px header, a 240 px pull down gives top 0, and a
			// 240 px pull up gives -240.
			int top = -mHeaderHeight + (y - mStartY) / 2;
			if (mPullState == PULL_DOWN) {
				setHeaderTopMargin(Math.max(top, -mHeaderHeight));
				// The text switches at top 0, the same point where release starts a refresh.
				mHeaderText.setText(top >= 0 ? "松开后刷新" : "下拉刷新");
			} else {
				setHeaderTopMargin(Math.min(top, -mHeaderHeight));
				// At -2 * mHeaderHeight the content is pushed up by the footer's full height.
				mFooterText.setText(top <= -2 * mHeaderHeight ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
			// The listener is non-null here because startPull sets PULL_DOWN only when a header
			// listener exists. The same holds for the footer.
			if (mPullState == PULL_DOWN && topMargin >= 0) {
				mRefreshing = true;
				// Holds the header fully shown while the refresh runs.
				setHeaderTopMargin(0);
				mHeaderText.setText("正在刷新...");
				mHeaderProgress.setVisibility(View.VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP && topMargin <= -2 * mHeaderHeight) {
				mRefreshing = true;
				// Holds the footer fully shown while the load runs.
				setHeaderTopMargin(-2 * mHeaderHeight);
				mFooterText.setText("正在加载...");
				mFooterProgress.setVisibility(View.VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				// A pull released short of its threshold springs back.
				reset();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Decides from a vertical move whether a pull starts, and which way. */
	private boolean startPull(int deltaY) {
		if (mRefreshing) {
			return false;
		}
		// Pulling down needs the header turned on, a listener, and content at its top. Pulling up
		// needs a footer listener and content at its bottom.
		if (deltaY > mTouchSlop && mHeaderEnabled && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN;
		} else if (deltaY < -mTouchSlop && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullState = PULL_UP;
		}
		return mPullState != PULL_NONE;
	}

	private boolean isContentAtTop() {
		// An empty list counts as at the top. Otherwise the first row must be item 0, with its top
		// not above the list's top padding.
		if (mContentView instanceof AdapterView<?>) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View first = list.getChildAt(0);
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() <= 0;
		}
		// A child that is neither a list nor a ScrollView always counts as at the top.
		return true;
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AdapterView<?>) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View last = list.getChildAt(list.getChildCount() - 1);
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContentView instanceof ScrollView) {
			View child = ((ScrollView) mContentView).getChildAt(0);
			// The ScrollView is at its bottom once its child's height fits within scrollY plus the
			// visible height.
			return child == null || child.getMeasuredHeight() <= mContentView.getScrollY() + mContentView.getHeight();
		}
		return true;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void resetTexts() {
		mHeaderText.setText("下拉刷新");
		mFooterText.setText("上拉加载更多");
		mHeaderProgress.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.GONE);
	}

	/**
	 * Hides both header and footer again and clears the refreshing state. This lets the next pull
	 * start.
	 */
	private void reset() {
		mRefreshing = false;
		mPullState = PULL_NONE;
		setHeaderTopMargin(-mHeaderHeight);
		resetTexts();
	}

	/**
	 * Both complete methods do the same reset, so either one ends whichever refresh is running.
	 */
	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	/** false turns the pull-down refresh off. */
	public void setOnRefresh(boolean enabled) {
		mHeaderEnabled = enabled;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
