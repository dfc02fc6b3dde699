/*
 * Title bar with back over a pull-to-refresh grid filled by ZdqAdapter. Pulling the footer calls
 * onFooterRefresh, which posts Update_More through the handler. The handler then closes the footer
 * on the main thread, so the grid never gains rows.
 */
package com.app.ztc_buyer_android.a.zdq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.ZdqAdapter;
import com.app.ztc_buyer_android.view.PullToRefreshView;

/**
 * 赚点钱: the rows of ZdqAdapter in a grid, laid out like the 特卖品 page.
 */
public class ZdqActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Message code that ties the post in onFooterRefresh to the check in handleMessage; the two
	 * must stay equal.
	 */
	public static final int Update_More = 1;
	private LinearLayout backBtn;
	private TextView title;
	private PullToRefreshView refreshView;
	private GridView dataShow;

	/**
	 * Built during construction on the main thread, so its messages run there, where refreshView
	 * may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Update_More) {
				refreshView.onFooterRefreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zdq);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("赚点钱");

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnRefresh(false);
		dataShow = (GridView) findViewById(R.id.dataShow);
		dataShow.setAdapter(new ZdqAdapter(this));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing more to load: the footer is closed at once.
		postMsg(handler, "", Update_More);
	}
}
