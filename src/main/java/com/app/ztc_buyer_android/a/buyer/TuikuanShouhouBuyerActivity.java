/*
 * Lists the buyer's trades requested with status "3" for the refund and after-sales screen, in
 * pages of 15. onCreate sets up the XListView and adapter, shows a wait dialog and calls getInfo.
 * getInfo's worker thread posts the request, parses Trade_list into beans and hands them to the
 * main thread through handler. There addDates merges them into dates without duplicate ids, and
 * message 110 ends any refresh or load-more state and pushes dates to the adapter.
 */
package com.app.ztc_buyer_android.a.buyer;

import android.os.Bundle;
import android.os.Handler;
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

/**
 * 退款/售后
 */
public class TuikuanShouhouBuyerActivity extends BaseActivity {
	private XListView xlistview;
	private BuyerTradeAdapter adapter;
	private ArrayList<TradeParentBean> dates=new ArrayList<TradeParentBean>();
	private Thread thread;
	/**
	 * Next page to request; getInfo resets it to 1 on a clean load and advances it only when a
	 * full page of 15 arrives.
	 */
	private int requestPage = 1;
	
	private LinearLayout ll_empty;
	private TextView name;
	
	private LinearLayout backBtn;//返回
	private TextView title;//标题
	
	/**
	 * Every message dismisses the wait dialog before it is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:// toast信息
				String info = (String) msg.obj;
				Toast.makeText(TuikuanShouhouBuyerActivity.this, info, Toast.LENGTH_SHORT).show();
				break;
			case 110:	
				if(dates.size()==0){
					xlistview.setVisibility(View.GONE);
				}else{
					xlistview.setVisibility(View.VISIBLE);
				}
				// Ends the pull-refresh and load-more indicators so the list can accept the next
				// gesture.
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;
			case 101:
				// The payload is title#text#button as built by getInfo.
				String strArray[] = ((String) msg.obj).split("#");
				String title = strArray[0];
				String txt = strArray[1];
				String btnText = strArray[2];
				CommonUI.SetAlert(title, txt, btnText,TuikuanShouhouBuyerActivity.this);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuanshouhou);
		initView();
		// Looked up after initView, which only wires the title bar.
		xlistview = (XListView) findViewById(R.id.xlistview);
		adapter = new BuyerTradeAdapter(this);
		xlistview.setAdapter(adapter);
		
		showWaitDialog(TuikuanShouhouBuyerActivity.this, null, "载入中...");
		getInfo(false, false);
	}

	private void initView(){
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				finish();
				// Zero animations close the screen without a transition; onKeyDown does the same
				// for Back.
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("退款/售后");
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
		// False is returned for every key, after Back has already finished the activity.
		return false;
	}
	
	
	/**
	 * 获取列表数据
	 */
	public void getInfo(final boolean needClean,final boolean addtop){

		if(needClean){
			requestPage = 1;
		}

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_buyer_trade_list"));
					nameValuePairs.add(getNameValuePair("buyer_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("status", "3"));
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					// A top refresh always asks for page 1 and leaves requestPage unchanged.
					if(addtop){
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					}else{
						nameValuePairs.add(getNameValuePair("requestPage", requestPage+""));
					}
					
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if(retPost != null && !retPost.trim().equals("error")&&!retPost.trim().equals("")&&!retPost.trim().equals("null")){
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if(ret.equals("ok")){
							//Result为ok时，返回列表
							JSONArray dataJsonArray = dataJson.getJSONArray("Trade_list");
							// 如果返回数量等于请求个数，说明还有下一页,不是顶部刷新的时候请求页自增+1
							if(!addtop&&dataJsonArray.length() == 15){
								requestPage++;
							}
							final ArrayList<TradeParentBean> beans = new ArrayList<TradeParentBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								TradeParentBean bean = JSON.parseObject(jsonObj.toString(), TradeParentBean.class);
								beans.add(bean);
							}
							// dates is changed only in this runnable on the main thread, after
							// parsing has finished on the worker thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(needClean){
										dates.clear();
									}
									for (TradeParentBean item : beans) {
										addDates(needClean,item,addtop);
									}
									handler.sendEmptyMessage(110);
								}
							});
						}else{
							//Result不为ok时，返回为错误信息，使用alert展示
							postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);

						}
					}else{
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
						//服务器后台出错，服务错误或者数据错误
					}
				} catch (Exception e) {
					// Exceptions are only printed; unlike the error branches above, nothing is
					// posted to handler.
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}
	
	/**
	 * Adds bean unless its id is already in dates, at the front for a top refresh and at the end
	 * otherwise. Each add also queues message 110, in addition to the one sent after the loop.
	 */
	public void addDates(boolean needClean,TradeParentBean bean,boolean addtop){
		boolean needAdd=true;
		for (int i = 0; i < dates.size(); i++) {
			if(dates.get(i).getId().equals(bean.getId())){
				needAdd=false;
			}
		}
		if(needAdd){
			if(addtop){
				dates.add(0, bean);
				handler.sendEmptyMessage(110);
			}else{
				dates.add(bean);
				handler.sendEmptyMessage(110);
			}
			
		}
	}
	
}
