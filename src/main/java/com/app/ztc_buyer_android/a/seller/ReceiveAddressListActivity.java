/*
 * Shows the user's return addresses, fetched from a server on a background thread and shown in a
 * ListView through an adapter. getInfo parses each entry into a bean with a flattened area path
 * and a "1"/"0" default flag. It then merges the beans into list on the main thread, skipping ids
 * already present, and sends message 110 so the handler sorts default addresses first and hands
 * the list to the adapter. Failures reach the handler as message 101, carrying a "#"-joined title,
 * message and button label shown as an alert. A receiver registered in onCreate and unregistered
 * in onDestroy reloads from scratch when an address-change broadcast arrives.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.adapter.SendReceiveAddressAdapter;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveAddressListActivity extends BaseActivity {
	private TextView title;
	
	private LinearLayout backBtn;
	
	private SendReceiveAddressAdapter adapter;
	
	private ArrayList<SendReceiveAddressBean> list = new ArrayList<SendReceiveAddressBean>();
	
	private ListView listview;
	
	private TextView tv_empty;
	
	/**
	 * Reset to 1 when getInfo is called with needClean, and increased by one when a load without
	 * addtop returns at least one entry.
	 */
	private int requestPage = 1;
	
	private Thread thread;
	
	/**
	 * Created while the activity is being constructed, so it runs on the main thread. Every
	 * message first dismisses the wait dialog, so both success and failure end the dialog opened
	 * in onCreate.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 关闭dialog
			dismissWaitDialog();
			
			switch (msg.what) {
			
			// 提示错误
			case 100:
				String obj = (String) msg.obj;
				
				Toast.makeText(ReceiveAddressListActivity.this, obj, Toast.LENGTH_SHORT).show();
				
				break;
			// 提示错误
			case 101:
				String error = (String) msg.obj;

				// Expects "title#message#button" as built in getInfo; a '#' inside the server
				// message would cut the message at that point.
				String newStrings[] = error.split("#");

				String Title = newStrings[0];
				String Message = newStrings[1];
				String buttonString = newStrings[2];

				CommonUI.SetAlert(Title, Message, buttonString,ReceiveAddressListActivity.this);

				break;
			case 110:
				System.out.println("刷新:"+list.size());
				
				if(list.size() == 0){
					listview.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.VISIBLE);
				}
				
				// sortList already passes the list to the adapter, so after this step the adapter
				// holds the sorted list.
				sortList();
			
				adapter.setList(list);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_address_list);
		
		registerBoradcastReceiver();
		
		initView();
		
		adapter = new SendReceiveAddressAdapter(this);
		
		listview.setAdapter(adapter);
		
		// The row position is used directly as an index into list, so rows must appear in list
		// order.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				Intent intent = new Intent(ReceiveAddressListActivity.this,
						EditAddressActivity.class);
				
				intent.putExtra("SendReceiveAddressBean",
						(Serializable) list.get(paramInt));
				
				startActivity(intent);
			}
		});
		
		showWaitDialog(ReceiveAddressListActivity.this, null, "获取地址中...");
		// First load: the list is not cleared and entries are appended at the end.
		getInfo(false, false);
	}
	
	// 插入地址,已存在相同id时不插入
		public void beanAdd(SendReceiveAddressBean bean,boolean isInTop) {

			// 判断是否添加
			boolean needAdd = true;

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId().equals(bean.getId())) {
					needAdd = false;
				}
			}
			if (needAdd) {
				if (isInTop) {
					list.add(0, bean);
				} else {
					list.add(bean);
				}
			}
		}

	
	// 重新排序
		public void sortList(){
			// 排序
	       Collections.sort(list, new MySort());  
	        for (SendReceiveAddressBean student : list) {  
	            System.out.println(student.getName() +" / "+ student.getIs_default());  
	        } 
	        
	        adapter.setList(list);
			}
		
		// 排序算法,默认地址排在前面
	    class MySort implements Comparator { 
	        /**
	         * Sorts by the numeric default flag, highest first: for "1" against "0", d1=1 > d2=0
	         * gives -1, so the default address comes first. A flag that is not an integer throws
	         * NumberFormatException, which is why getInfo rewrites it to "1" or "0".
	         */
	        public int compare(Object o1, Object o2) { 
	            SendReceiveAddressBean s1 = (SendReceiveAddressBean) o1;  
	            SendReceiveAddressBean s2 = (SendReceiveAddressBean) o2;  
	            int d1 = Integer.parseInt(s1.getIs_default());
	            int d2 = Integer.parseInt(s2.getIs_default());
	            return d1 < d2 ? 1 : (d1 > d2 ? -1 : 0);  
	        }  
	    } 
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with registerBoradcastReceiver in onCreate; without it the receiver would outlive
		// the activity.
		unregisterReceiver(mBroadcastReceiver);        //注销广播
	}
	
	private void initView(){
		listview = (ListView) findViewById(R.id.listview);
		
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("退货地址");
	}
	
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent(this,AddAddressActivity.class);
			
			// idDefault is sent only when no address is loaded yet.
			if(list.size() == 0){
				intent.putExtra("idDefault", true);
			}
			
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * @name 获取退货地址列表
	 * @param needClean
	 * @param addtop
	 */
	public void getInfo(final boolean needClean,final boolean addtop) {
		// Only the page counter is reset here; the list itself is cleared later on the main
		// thread, just before the new beans are merged.
		if (needClean) {
			requestPage = 1;
		}

		// Each call starts a new thread, and the field keeps only the most recent one.
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_user_address_list"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo().getId()));
					
					// 访问接口获取数据
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");

					// A null reply, a blank reply, or the literal text "error" or "null" counts as
					// a failed request and leads to the generic error alert.
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {

						JSONObject dataJson = new JSONObject(retPost);

						// getString throws if either key is missing, and the catch below turns
						// that into the generic error alert.
						String ret = dataJson.getString("Result");
						String error = dataJson.getString("Msg");

						// 判断结果
						if (ret.equals("ok")) {

							JSONArray dataJsonArray = dataJson.getJSONArray("User_address_list");
							
							if(!addtop){
								if (dataJsonArray.length() > 0) {
									requestPage ++;
								}
							}
							
							final ArrayList<SendReceiveAddressBean> fetched = new ArrayList<SendReceiveAddressBean>();

							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								
								SendReceiveAddressBean bean = JSON.parseObject(jsonObj.toString(), SendReceiveAddressBean.class);
								
								// Builds a "province#city#area" id string, resolves it to area
								// names and removes all spaces.
								bean.setArea_path_name(getAreaNameWithSpace(bean.getProvince_id()+"#"+bean.getCity_id()+"#"+bean.getArea_id()).replace(" ", ""));
								
								// Any case of "true" becomes "1" and everything else becomes "0",
								// which is the form MySort parses.
								if(bean.getIs_default().equalsIgnoreCase("true")){
									bean.setIs_default("1");
								}else{
									bean.setIs_default("0");
								}

								fetched.add(bean);
							}
							// Beans are built off the main thread, but list is only changed inside
							// this posted runnable, and message 110 is queued after the merge
							// finishes.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (needClean) {
										list.clear();
									}
									for (SendReceiveAddressBean b : fetched) {
										addDates(needClean, b, addtop);
									}
									handler.sendEmptyMessage(110);
								}
							});
						} else {
							// The server's Msg text becomes the middle part of the alert.
							postMsg(
									handler,
									getString(R.string.app_name)+ "#"
									+ error + "#"
									+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						postMsg(
								handler,
								getString(R.string.app_name)+ "#"
								+ getString(R.string.getinfo_error)
								+"#"+getString(R.string.btn_confirm),
								101);
					}
				} catch (Exception e) {
					// Any exception, including JSON parse errors and a null field, produces the
					// same generic alert as a bad reply.
					postMsg(
							handler,
							getString(R.string.app_name)+ "#"
							+ getString(R.string.getinfo_error)
							+"#"+getString(R.string.btn_confirm),
							101);
				}
			}
		});

		thread.start();

	}
	
	// 插入地址,已存在相同id时不插入
	public void addDates(boolean needClean,SendReceiveAddressBean bean,boolean addtop) {
		// 判断是否添加
		boolean needAdd = true;

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(bean.getId())) {
				needAdd = false;
			}
		}
		if (needAdd) {
			if(addtop){
				list.add(0, bean);
			}else{
				list.add(bean);
			}
		}
	}
	
	/**
	 * @name 注册地址变更广播
	 */

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.sendreceiveaddressbean.change");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	// 创建BroadcastReceiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.app.ztc_buyer_android.sendreceiveaddressbean.change")) {
				// Reloads with needClean, so the list is rebuilt and duplicate filtering starts
				// from empty.
				getInfo(true, false);
			}
		}
	};
	
	
	// 按下键盘的反应
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			System.out.println("KEYCODE_BACK");
			// The back key closes the activity; every key, back included, returns false, so the
			// event is reported as unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				finish();
			}
			return false;
		}

}
