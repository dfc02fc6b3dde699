/*
 * Shows a seller's items that have status 4, loaded page by page from one web endpoint, and lets
 * each item be deleted or set to status 1. getInfo, delete and shangjia each run their HTTP
 * request on a new thread. Results reach the UI through handler messages: 100 shows a toast, 101
 * shows an alert built from a "title#message#button" string, and 110 redraws the list. The worker
 * threads and the handler share dates and requestPage. A broadcast receiver registered in
 * onCreateView and removed in onDestroy routes delete, refresh and shangjia actions into those
 * methods, and a successful delete or shangjia broadcasts the refresh action that this same
 * receiver handles.
 */
package com.app.ztc_buyer_android.a.seller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.adapter.GoodsUnSellingAdapter;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.synerio.view.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsUnSellingFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 * Inflated layout root; initView looks up every child view in it, so it must be set first.
	 */
	private  View view ;
	private LinearLayout ll_empty;
	private XListView xlistview;
	private TextView name;
	private GoodsUnSellingAdapter adapter;
	private Thread thread;
	/**
	 * Items shown in the list. Worker threads fill it in getInfo and addDates, and the handler
	 * reads it for message 110; both sides lock on this list.
	 */
	private ArrayList<GoodsBean> dates = new ArrayList<GoodsBean>();
	/**
	 * Next page for load-more. It advances only after a full page of 15 arrives and goes back to 1
	 * on a clean reload.
	 */
	private int requestPage = 1;
	private Thread deleteThread, shangjiaThread;
	/**
	 * The receiver is registered before the first load. That load fetches page 1 and appends the
	 * results.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_buyer_seller_goods, container, false);
		registerBoradcastReceiver();
		initView();
		showWaitDialog(getActivity(), null, "载入中...");
		getInfo(false,false);
		return view;
	}

	/**
	 * Unregisters the receiver registered in onCreateView, so it relies on onCreateView having
	 * run.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

    private Handler handler = new Handler()
    {   
        public void handleMessage(Message msg)
        {   
        	// Every message closes the wait dialog first, so an error result also ends the loading
        	// state.
        	dismissWaitDialog();
            switch (msg.what)
            {
            case 100:
            	String str = (String) msg.obj;
            	Toast.makeText(getActivity(), str, 0).show();
				break;
            case 101:
            	str = (String) msg.obj;
            	// The payload has the form "app name#message#confirm label", as built in getInfo,
            	// delete and shangjia, and is split into exactly those three parts.
            	String[] strings = str.split("#");
            	String title = strings[0];
            	String mess = strings[1];
            	String pos = strings[2];
            	CommonUI.SetAlert(title, mess, pos, getActivity());
				break;
            case 110:
				if (dates.size() == 0) {
					xlistview.setVisibility(View.GONE);
				}else {
					xlistview.setVisibility(View.VISIBLE);
				}
				// Both pull indicators are stopped because the message does not record whether a
				// refresh or a load-more started it.
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				// The lock keeps a worker thread from changing the list while the adapter takes
				// it.
				synchronized (dates) {
					adapter.setList(dates);
				}
				break;
            }   
        }

    };  

	private void initView() {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		// Tapping the empty-state view retries the first load.
		ll_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWaitDialog(getActivity(), null, "载入中...");
				getInfo(false,false);
			}
		});
		// If the name lookup fails, the header stays blank and the rest of setup still runs.
		try {
			name = (TextView) view.findViewById(R.id.name);
			name.setText(getUserinfo().getName());
		} catch (Exception e) {
		}
		xlistview = (XListView) view.findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		adapter = new GoodsUnSellingAdapter(getActivity());
		xlistview.setAdapter(adapter);
	}
	@Override
	public void onClick(View view) {
	}
	
	
	@Override
	public void onRefresh() {
		getInfo(false,true);
	}
	@Override
	public void onLoadMore() {
		getInfo(false,false);
	}
	/**
	 * @param needClean 是否需要 清空之前内容
	 * @param addtop 是否 加在顶部
	 */
	public void getInfo(final boolean needClean,final boolean addtop) {
		if (needClean) {
			requestPage = 1;
		}
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
					//产品接口
					list.add(getNameValuePair("type", "get_seller_item_list"));
					list.add(getNameValuePair("seller_id", getUserinfo().getId()));
					// The requestCount of 15 matches the full-page check below.
					list.add(getNameValuePair("status", "4"));
					list.add(getNameValuePair("requestCount", "15"));
					if (addtop) {
						list.add(getNameValuePair("requestPage", "1"));
					}else {
						list.add(getNameValuePair("requestPage", requestPage+""));
					}
					String httpUrlVal = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retSrc = HttpManager.posturl(list, httpUrlVal,"utf-8");//接口返回的数据
					// A null or blank reply, or the literal text "error" or "null", counts as a
					// failed request. Any other reply is parsed as JSON with Result and Msg, plus
					// Item_list on success.
					if (retSrc != null && !retSrc.trim().equals("error") && !retSrc.trim().equals("") && !retSrc.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retSrc);
						String ret = dataJson.getString("Result");
						String errorMsg=dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson.getJSONArray("Item_list");
							synchronized (dates) {
								// Paging advances only for appends, and only when the page came
								// back full.
								if (!addtop&&dataJsonArray.length()==15) {
									requestPage++;
								}
								// The clear runs inside the same lock as the refill, so the
								// handler never sees a half-rebuilt list.
								if (needClean) {
									dates.clear();
								}
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
									// Each element is re-serialized and parsed by fastjson into a
									// GoodsBean.
									GoodsBean bean = JSON.parseObject(jsonObj.toString(), GoodsBean.class);
									addDates(needClean, bean,addtop);
								}
							}
							handler.sendEmptyMessage(110);
						}else {
							postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);
						}
					}else {
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					// A JSON error or missing key still sends 110, so the dialog closes and the
					// pull indicators stop.
					handler.sendEmptyMessage(110);
				}
			}
		});  
		thread.start();
	}


	/**
	 * Sends del_item with the item id. On ok it shows no toast and broadcasts the refresh action,
	 * which this fragment handles by reloading page 1 into a cleared list. Exceptions are
	 * swallowed without any message.
	 */
	public void delete(final GoodsBean bean){
		deleteThread = new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(getNameValuePair("type", "del_item"));
					list.add(getNameValuePair("item_id", bean.getId()));
					String httpUrlVal = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retSrc = HttpManager.posturl(list, httpUrlVal,"utf-8");//接口返回的数据
					if (retSrc != null && !retSrc.trim().equals("error") && !retSrc.trim().equals("") && !retSrc.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retSrc);
						String ret = dataJson.getString("Result");
						String errorMsg=dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent2 = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
							getActivity().sendBroadcast(intent2);
						}else {
							postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);
						}
					}else {
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
				}
			}
		});
		deleteThread.start();
	}
	/**
	 * Sends update_item_status with status 1. On ok it shows the "上架成功" toast and broadcasts the
	 * refresh actions for both the selling and unselling lists.
	 */
	public void shangjia(final GoodsBean bean){
		shangjiaThread = new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(getNameValuePair("type", "update_item_status"));
					list.add(getNameValuePair("id", bean.getId()));
					list.add(getNameValuePair("status","1"));
					String httpUrlVal = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retSrc = HttpManager.posturl(list, httpUrlVal,"utf-8");//接口返回的数据
					if (retSrc != null && !retSrc.trim().equals("error") && !retSrc.trim().equals("") && !retSrc.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retSrc);
						String ret = dataJson.getString("Result");
						String errorMsg=dataJson.getString("Msg");
						if (ret.equals("ok")) {
							postMsg(handler, "上架成功", 100);
							Intent intent2 = new Intent("com.app.ztc_buyer_android.goodssellingfragment_refresh");
							getActivity().sendBroadcast(intent2);
							Intent intent3 = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
							getActivity().sendBroadcast(intent3);
						}else {
							postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);
						}
					}else {
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
				}
			}
		});
		shangjiaThread.start();
	}
	
	
	/**
	 * Skips any bean whose id is already in the list, using a linear scan per bean. With addtop,
	 * each new bean goes to index 0, so a batch of A, B, C ends up at the top as C, B, A. getInfo
	 * calls this while holding the dates lock, and each insert posts its own 110.
	 */
	public void addDates(boolean needClean, GoodsBean bean,boolean addtop) {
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
			}else {
				dates.add(bean);
				handler.sendEmptyMessage(110);
			}
		}
	}
	/**动态注册广播**/
	public void registerBoradcastReceiver() { 
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsunsellingfragment_delete");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
		// These three actions are the only ones the receiver below handles.
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsunsellingfragment_shangjia");
		// 注册广播
		CommonUI.registerReceiverNotExported(getActivity(), mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if(action.equals("com.app.ztc_buyer_android.goodsunsellingfragment_delete")){//删除
				// The bean comes from the "bean" extra, and delete runs only after the positive
				// button is pressed.
				final GoodsBean bean = (GoodsBean) intent.getSerializableExtra("bean");
				try {
		        	final MyAlertDialog dialog = new MyAlertDialog(getActivity());
		        	dialog.setTitle("提示");
		        	dialog.setMessage("确定删除该宝贝？");
		    		dialog.setNegativeButton("取消", new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View view) {
		    				dialog.dismiss();
		    			}
		    		});

		    		dialog.setPositiveButton("确定", new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View view) {
		    				delete(bean);
		    				dialog.dismiss();
		    			}
		    		});
		    		WindowManager manager = getActivity().getWindowManager();
		        	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		        	Display d = manager.getDefaultDisplay();
		        	Window dialogWindow = dialog.getWindow();
		       	    // The dialog is 80% of the display width; for example, 1080 px gives 864 px.
		       	    lp.width = (int) (d.getWidth() * 0.8); 
		       	    dialogWindow.setAttributes(lp);
		       	    dialog.show();
					
				} catch (Exception e) {
				}
				
			}else if (action.equals("com.app.ztc_buyer_android.goodsunsellingfragment_refresh")) {//刷新
				System.out.println("仓库中商品收到刷新广播");
				// A clean reload: getInfo(true, …) also resets the page and clears dates before
				// refilling.
				requestPage = 1;
				getInfo(true,false);
			}else if (action.equals("com.app.ztc_buyer_android.goodsunsellingfragment_shangjia")) {//上架
				// Unlike delete, shangjia runs at once without a confirmation dialog.
				final GoodsBean bean = (GoodsBean) intent.getSerializableExtra("bean");
				shangjia(bean);
				
			}
			
		}  
	};


}
