/*
 * Main screen of a service section: a keyword search box plus entries that open the car-wash,
 * housekeeping, car-parts category and carpool screens. search checks the box and posts the
 * keyword to the handler under code 100, and the handler shows it as a toast.
 */
package com.app.ztc_buyer_android.a.yzl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.CategoryActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.CommonUI;

public class YZLActivity extends BaseActivity {
	private EditText searchkey;
	private LinearLayout backBtn;
	private TextView title;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes any waiting dialog before handling a code; code 101 needs text split by #
			// into at least three parts.
			dismissWaitDialog();
			switch (msg.what) {
			case 100: {
				String str = (String) msg.obj;
				Toast.makeText(YZLActivity.this, str, Toast.LENGTH_SHORT).show();
			}
				break;
			case 101: {
				String str = (String) msg.obj;
				String[] strSplit = str.split("#");
				String s1 = strSplit[0];
				String s2 = strSplit[1];
				String s3 = strSplit[2];
				CommonUI.SetAlert(s1, s2, s3, YZLActivity.this);

			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yzl);
		initView();
	}

	private void initView() {
		searchkey = (EditText) findViewById(R.id.searchkey);
		searchkey
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// Only a real Enter key event starts a search; editor actions that arrive
						// with no KeyEvent return false and go to default handling.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							search();
							flag = true;
						}
						return flag;
					}
				});
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YZLActivity.this.finish();
				YZLActivity.this.overridePendingTransition(0, 0);
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("业主乐");
	}

	public void search() {
		// An empty box only shows a prompt; otherwise the keyword is posted as code 100.
		if (searchkey.getText().toString().equals(""))
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		else
			postMsg(handler, searchkey.getText().toString(), 100);
	}

	/**
	 * Routes clicks by view id; ids not listed here are ignored.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			search();
			break;
		case R.id.ll_xc:// 洗车
			Intent xc = new Intent(this, XiCheActivity.class);
			startActivity(xc);
			break;
		case R.id.ll_jz:// 家政
			Intent jaizheng = new Intent(this, HouseHoldActivity.class);
			startActivity(jaizheng);
			break;
		case R.id.ll_clz:// 车零装
			Intent i = new Intent(this, CategoryActivity.class);
			startActivity(i);
			break;
		case R.id.ll_xqpc:// 小区拼车
			Intent pc = new Intent(this, PCheActivity.class);
			startActivity(pc);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Key code 4 is the back key; the activity closes without an exit animation, and returning
		// false leaves the event unconsumed.
		if (keyCode == 4) {
			this.finish();
			YZLActivity.this.overridePendingTransition(0, 0);
		}
		return false;
	}
}
