/*
 * Shows the signed-in seller's trade list for status "8", using the same paging, merging and
 * refresh flow as the other seller list fragment. A worker thread posts the request with a page
 * size of 15 and parses each trade with fastjson. It then hands the beans to the main thread,
 * where addDates skips duplicate ids and message 110 redraws the adapter. Pull-down refresh adds
 * new trades at the top, load-more appends the next page, and the trade_refresh broadcast reloads
 * from scratch. Tapping a row opens the trade detail screen.
 */
package com.app.ztc_buyer_android.a.seller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.TradeSellerDetailedActivity;
import com.app.ztc_buyer_android.a.seller.adapter.SellerTradeAdapter;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.synerio.view.xlistview.XListView;
import com.synerio.view.xlistview.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SellerYgbFragment extends BaseFragment implements
		OnClickListener, IXListViewListener {
	private View view;
	private LinearLayout ll_empty;
	private TextView name;
	private XListView xlistview;
	private ArrayList<TradeParentBean> dates = new ArrayList<TradeParentBean>();
	private SellerTradeAdapter adapter;
	private Thread thread;
	private int requestPage = 1;
	/**
	 * Every message closes the wait dialog before branching. Code 101 expects three '#'-separated
	 * parts, code 110 redraws the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				// 弹出信息
				String message1 = (String) msg.obj;
				Toast.makeText(getActivity(), message1, Toast.LENGTH_SHORT)
						.show();

				break;
			case 101:
				String dataStr = (String) msg.obj;
				// For "App#Load failed#OK" the alert shows title "App", text "Load failed" and
				// button "OK".
				String title = dataStr.split("#")[0];
				String message = dataStr.split("#")[1];
				String confirm = dataStr.split("#")[2];
				CommonUI.SetAlert(title, message, confirm, getActivity());
				break;
			case 110:
				// With no trades the list view is hidden. Otherwise it is shown and given the
				// current dates.
				if(dates.size()==0){
					xlistview.setVisibility(View.GONE);
				}else{
					xlistview.setVisibility(View.VISIBLE);
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_buyer_seller_dd, container,
				false);
		registerBoradcastReceiver();
		initView();

		// The fetch starts before the dialog appears. Handler messages are processed only after
		// this method returns on the main thread, so the dismiss cannot come first.
		getInfo(false, false);
		showWaitDialog(getActivity(), null,"载入中...");
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that onCreateView registered.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	private void initView() {

		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		ll_empty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		name = (TextView) view.findViewById(R.id.name);
		name.setText(getUserinfo().getName());
		xlistview = (XListView) view.findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true); // 允许加载更多
		adapter = new SellerTradeAdapter(getActivity());
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TradeSellerDetailedActivity.class);
				// The clicked position is shifted by one to index dates, so position 1 opens the
				// first trade.
				intent.putExtra("bean", (Serializable) dates.get(position - 1));
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// Always requests page 1 and inserts unseen trades at the front. requestPage is left
		// unchanged.
		getInfo(false, true);

	}

	@Override
	public void onLoadMore() {
		// Requests the page held in requestPage and appends new trades.
		getInfo(false, false);

	}

	/**
	 * 商家交易列表
	 */
	public void getInfo(final boolean needClean, final boolean addtop) {
		// Only a broadcast reload passes needClean, which restarts paging at page 1.
		if(needClean){
			requestPage = 1;
		}

		thread = new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_seller_trade_list"));
					nameValuePairs.add(getNameValuePair("shop_id",getUserinfo().getShop_id()));
					nameValuePairs.add(getNameValuePair("status","8"));
					// Tied to the full-page check below: requestPage moves forward only when
					// exactly 15 trades come back.
					nameValuePairs.add(getNameValuePair("requestCount","15"));
					if(addtop){
						nameValuePairs.add(getNameValuePair("requestPage","1"));
					}else{
						nameValuePairs.add(getNameValuePair("requestPage",requestPage+""));
					}
					
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx",
							"utf-8");
					// An empty or null reply, or the text "error" or "null", is handled as a
					// failed load.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String msg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							
							JSONArray dataJsonArray = dataJson
									.getJSONArray("Trade_list");
							if (!addtop) {
								// A page of 15 moves requestPage from 1 to 2. A shorter page keeps
								// it, so the next load-more repeats that page and addDates filters
								// out the trades already shown.
								if(dataJsonArray.length() == 15){
									requestPage++;
								}
							}
							final ArrayList<TradeParentBean> beans = new ArrayList<TradeParentBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {

								JSONObject jsonObj = (JSONObject) dataJsonArray
										.opt(i);
								TradeParentBean bean = JSON.parseObject(
										jsonObj.toString(), TradeParentBean.class);
								beans.add(bean);

							}
							// All changes to dates happen in this posted block on the main thread,
							// away from the worker thread.
							handler.post(new Runnable() {
								public void run() {
									if (needClean) {
										dates.clear();
									}
									for (TradeParentBean bean : beans) {
										addDates(needClean, bean, addtop);
									}
									// Sent even for an empty page, so the pull spinners and wait
									// dialog always stop.
									handler.sendEmptyMessage(110);
								}
							});
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#" + msg
											+ "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Here message 110 is queued before the error alert, so the spinners stop
					// first and the alert follows.
					handler.sendEmptyMessage(110);
					postMsg(handler, getString(R.string.app_name) + "#"
							+ getString(R.string.getinfo_error) + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});

		thread.start();

	}
	/**
	 * A bean is skipped if any entry in dates has the same id. Otherwise it goes to the front when
	 * addTwo is true, so a batch [A, B] appears as B, A, or to the end when it is false.
	 */
	public void addDates(boolean needClean, TradeParentBean bean,boolean addTwo) {
		boolean needAdd = true;
		for (int i = 0; i < dates.size(); i++) {
			if (dates.get(i).getId().equals(bean.getId())) {
				needAdd = false;

			}
		}
		if (needAdd) {
			
			if(addTwo){
				dates.add(0,bean);
				// Each insertion queues a redraw of its own.
				handler.sendEmptyMessage(110);
			}else{
				dates.add(bean);
				handler.sendEmptyMessage(110);
			}
			
		}
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// 注册广播
		myIntentFilter.addAction("com.app.ztc_buyer_android.seller.trade_refresh");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.app.ztc_buyer_android.seller.trade_refresh")) {
				// Reloads from page 1, clearing dates on the main thread before new trades are
				// merged.
				getInfo(true, false);
			}
		}
	};
}
