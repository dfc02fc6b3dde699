/*
 * Shows a pull-to-refresh list backed by the shared list field. Each pull down or pull up appends
 * a fixed "ssss" entry and posts code 110 through postMsg. handler then gives the list to the
 * adapter and ends both refresh indicators. Codes 100 and 101 show a toast or a three-part alert.
 */
package com.app.ztc_buyer_android.a.yzl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.HouseHoldListAdapter;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HouseHoldListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private LinearLayout backBtn;
	private ListView listview;
	private HouseHoldListAdapter adapter;
	// 可刷新列表
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The same instance is passed to the adapter in onCreate and appended to by both refresh
	 * callbacks.
	 */
	ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_householdlist);
		initView();
		listview = (ListView) findViewById(R.id.serverList);
		adapter = new HouseHoldListAdapter(list, this);
		listview.setAdapter(adapter);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			// Runs for every code, so any message closes a wait dialog if one is showing.
			dismissWaitDialog();
			switch (msg.what) {
			case 100: {
				// 后台返回的数据
				String res = (String) msg.obj;
				Toast.makeText(HouseHoldListActivity.this, res,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 101: {
				String tmpstr = ((String) msg.obj);
				// The text must hold three '#'-separated parts: title, message and button label.
				String arrstr[] = tmpstr.split("#");
				String alertTitle = arrstr[0];
				String message = arrstr[1];
				String btnOK = arrstr[2];
				CommonUI.SetAlert(alertTitle, message, btnOK,
						HouseHoldListActivity.this);
				break;
			}
			case 110:

				new Date();
				new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				// Passes the same list instance again so the adapter reflects the entry just
				// appended.
				adapter.setList(list);
				// Both indicators are ended because code 110 does not record whether a header or
				// footer pull caused it.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;

			default:
				break;

			}
		}
	};

	/**
	 * Must run after setContentView, since it looks up views, and before any refresh, because
	 * handler uses mPullToRefreshView.
	 */
	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, 0);

			}
		});
	}

	/**
	 * The back key finishes without animation, and false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);

		}
		return false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		/* 上拉加载 */
		list.add("ssss");
		// Only the code matters for 110; handler ignores the empty text.
		postMsg(handler, "", 110);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		/* 下拉刷新 */
		list.add("ssss");
		postMsg(handler, "", 110);
	}
}
