/*
 * Shows the seller details for the shop of the TradeParentBean passed as the "bean" extra. getInfo
 * shows a wait dialog and posts "get_shop_info" with that shop id on a worker thread. It parses
 * the "Shop" object into bean and sends message 102. The handler fills the text views from bean on
 * the UI thread. Server or network failures go out as message 101 and show an alert.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.bean.ShopBean;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ShopInfoActivity extends BaseActivity {

	private LinearLayout backBtn;
	private TextView title;
	private TextView shop_nick;
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_hpl;
	private TextView tv_address;
	private TextView tv_time;
	/**
	 * Stays null until a fetch succeeds, so taps on the phone number are ignored before that.
	 */
	private ShopBean bean;
	/**
	 * Supplies the shop id; it is read inside the worker thread, so it must be non-null or the
	 * request fails in the catch block.
	 */
	private TradeParentBean tradeBean;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		tradeBean = (TradeParentBean) getIntent().getSerializableExtra("bean");
		// Starting the fetch before initView works because handler messages are processed on the
		// main thread only after onCreate returns, when the views are already assigned.
		getInfo();
		initView();
	}

	private void initView() {
		shop_nick = (TextView) findViewById(R.id.shop_nick);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_tel.setClickable(true);
		tv_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				// ACTION_CALL places the call directly with the shop's number rather than opening
				// the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ bean.getTel()));
				startActivity(intent);
			}
		});
		tv_hpl = (TextView) findViewById(R.id.tv_hpl);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("卖家详情");
	}

	public void getInfo() {
		showWaitDialog(this, null, "获取中...");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_shop_info"));
					nameValuePairs.add(getNameValuePair("shop_id",
							tradeBean.getShop_id()));
					// buyer_id is always sent as an empty value.
					nameValuePairs.add(getNameValuePair("buyer_id", ""));
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// Dismissal happens as soon as the response arrives, before parsing; the
					// handler dismisses again on every message.
					dismissWaitDialog();
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONObject jsonObject = dataJson
									.getJSONObject("Shop");
							bean = JSON.parseObject(jsonObject.toString(),
									ShopBean.class);
							handler.sendEmptyMessage(102);
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					// Exceptions only close the dialog; unlike the other failure paths, no alert
					// is shown.
					dismissWaitDialog();
				}
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without a transition; every key returns false, so the event is
		// never marked as consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String str = (String) msg.obj;
				Toast.makeText(ShopInfoActivity.this, str, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				str = (String) msg.obj;
				String[] arg = str.split("#");
				String title = arg[0];
				String msgg = arg[1];
				String button = arg[2];
				CommonUI.SetAlert(title, msgg, button, ShopInfoActivity.this);
				break;
			case 102:
				shop_nick.setText(bean.getNick());
				tv_name.setText(bean.getContact());
				tv_tel.setText(bean.getTel());
				// Spaces are removed from the area path before it goes to getAreaNameWithSpace2.
				tv_address.setText(getAreaNameWithSpace2(bean.getArea_path()
						.replace(" ", "")));
				tv_time.setText(bean.getCreate_time());
				break;
			}
		}

	};
}
