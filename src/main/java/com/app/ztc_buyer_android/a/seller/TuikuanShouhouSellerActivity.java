/*
 * Lists the shop's refund and after-sale trades, fetched 15 at a time with status 98 on a
 * background thread and shown in an XListView. The worker parses each trade into a bean, then
 * posts a Runnable to the main thread that merges the beans into the dates list and skips ids
 * already present. Each added item, and the end of the merge, sends message 110, which stops the
 * list's refresh and load-more indicators and rebinds the adapter. Failures become alert messages
 * on the same Handler.
 */
package com.app.ztc_buyer_android.a.seller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.buyer.adapter.BuyerTradeAdapter;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.synerio.view.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TuikuanShouhouSellerActivity extends BaseActivity {
	private LinearLayout backBtn;
	private LinearLayout ll_empty;
	private TextView title;
	private TextView name;
	private XListView xlistview;
	
	private Thread thread;
	/**
	 * Next page to request. It stays the same when addtop asks for page 1 and rises only after a
	 * full page.
	 */
	private int requestPage = 1;
	/**
	 * Changed only on the main thread, from the Runnable that getInfo posts.
	 */
	private ArrayList<TradeParentBean> dates=new ArrayList<TradeParentBean>();
	private BuyerTradeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuanshouhou);
		
		initView();
		showWaitDialog(this, null, "载入中...");
		getInfo(false, false);
	}
	private void initView(){
		backBtn=(LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0 for both animations closes the screen without a transition; onKeyDown
				// does the same for Back.
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("退款/售后");
		xlistview = (XListView) findViewById(R.id.xlistview);
		adapter = new BuyerTradeAdapter(this);
		xlistview.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}
	
	/**
	 * needClean resets requestPage to 1 and clears dates before merging; addtop fetches page 1 and
	 * puts the items at the front without moving requestPage.
	 */
	public void getInfo(final boolean needClean,final boolean addtop) {
		if (needClean) {
			requestPage = 1;
		}
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_seller_trade_list"));
					nameValuePairs.add(getNameValuePair("shop_id",
							getUserinfo().getShop_id()));
					nameValuePairs.add(getNameValuePair("status", "98"));
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					if (!addtop) {
						nameValuePairs.add(getNameValuePair("requestPage",
								requestPage + ""));
					} else {
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					}

					String retPost = null;
					retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");

					if (retPost != null
							&& !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson
									.getJSONArray("Trade_list");
							if (!addtop) {
								// Only a full page of 15 moves the counter on. For example, if
								// page 1 returns 15 trades the next request asks for page 2, while
								// 9 trades leave it at 1.
								if (dataJsonArray.length() == 15) {
									requestPage++;
								}
							}
							final ArrayList<TradeParentBean> beans = new ArrayList<TradeParentBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray
										.opt(i);
								TradeParentBean bean = JSON.parseObject(
										jsonObj.toString(),
										TradeParentBean.class);
								
								beans.add(bean);
							}

							// The merge runs on the main thread, so the worker never changes
							// dates.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (needClean) {
										dates.clear();
									}
									for (TradeParentBean item : beans) {
										addDates(needClean, item, addtop);
									}
									// Sent even when nothing was added, so the indicators stop and
									// the wait dialog closes on an empty result too.
									handler.sendEmptyMessage(110);
								}
							});

						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postMsg(handler, getString(R.string.app_name) + "#"
							+ getString(R.string.getinfo_error) + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
		thread.start();
	}

	/**
	 * Adds the trade unless its id is already in dates, at the front when addtop is true. Each add
	 * sends message 110, so a single merge can rebind the adapter several times.
	 */
	public void addDates(boolean needClean, TradeParentBean bean,
			boolean addtop) {
		boolean needAdd = true;
		for (int i = 0; i < dates.size(); i++) {
			if (dates.get(i).getId().equals(bean.getId())) {
				needAdd = false;
			}
		}
		if (needAdd) {
			if (addtop) {
				dates.add(0, bean);
				handler.sendEmptyMessage(110);
			} else {
				dates.add(bean);
				handler.sendEmptyMessage(110);
			}
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, errors included, closes the wait dialog opened in onCreate.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String tips = (String) msg.obj;
				Toast.makeText(TuikuanShouhouSellerActivity.this, tips,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				String str = (String) msg.obj;
				// msg.obj carries the title, message and button text joined by '#', in that order.
				String[] msgArray = str.split("#");
				String alert_title = msgArray[0];
				String alert_msg = msgArray[1];
				String alert_btn_text = msgArray[2];
				CommonUI.SetAlert(alert_title, alert_msg, alert_btn_text,
						TuikuanShouhouSellerActivity.this);
				break;
			case 110:
				if (dates.size() == 0) {
					xlistview.setVisibility(View.GONE);
				} else {
					xlistview.setVisibility(View.VISIBLE);
				}

				// Both indicators are stopped whatever started the load.
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;
			default:
				break;
			}
		};
	};
}
