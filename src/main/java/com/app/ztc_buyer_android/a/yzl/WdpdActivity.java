/*
 * Shows the user's orders in a list inside a pull-to-refresh view. Pulling the header or the
 * footer posts message 110 to the handler. The handler then adds the current time as a new row,
 * gives the list back to the adapter and ends both refresh indicators. It also shows a toast for
 * code 100 and an alert for code 101.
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.WdpdAdapter;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WdpdActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	
	private LinearLayout backBtn;
	private TextView title;
	private ListView listview;
	
	private ArrayList<String> list = new ArrayList<String>();
	private WdpdAdapter adapter;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			// Every message first closes any waiting dialog, whatever its code.
			dismissWaitDialog();
			switch (msg.what) {
			case 100: {
				String str = (String) msg.obj;
				Toast.makeText(WdpdActivity.this, str,
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 101: {
				String str = (String) msg.obj;
				// Code 101 expects text with at least three parts split by #: a#b#c gives s1=a,
				// s2=b, s3=c, and fewer parts throw an index exception.
				String[] strSplit = str.split("#");
				String s1 = strSplit[0];
				String s2 = strSplit[1];
				String s3 = strSplit[2];
				CommonUI.SetAlert(s1, s2, s3, WdpdActivity.this);

			}
				break;
			case 110:
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Each refresh adds one timestamp row, so the list only grows; the same list
				// object is handed back to the adapter.
				list.add(dateFormat.format(date));
				adapter.setList(list);
				// Both indicators are reset because the same code serves header and footer
				// refreshes.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdpd);
		initView();
		listview = (ListView)findViewById(R.id.pindan);
		// One placeholder row is shown before any refresh.
		list.add("ssss");
		adapter = new WdpdAdapter(list,this);
		listview.setAdapter(adapter);
	}
	
	private void initView(){
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WdpdActivity.this.finish();
				WdpdActivity.this.overridePendingTransition(0, 0);
			}
		});
		
		title = (TextView)findViewById(R.id.title);
		title.setText("我的拼单");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == 4) {
			this.finish();
			WdpdActivity.this.overridePendingTransition(0, 0);
		}
		return false;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The empty string is the message text; the handler acts only on the code 110.
		postMsg(handler,"",110);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		postMsg(handler,"",110);
	}
}
