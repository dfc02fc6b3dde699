/*
 * Shows the user's saved receiving addresses and lets the user pick one, which is returned to the
 * caller as the "bean" extra with RESULT_OK. onCreate registers a change receiver, wires the list
 * and starts getInfo. getInfo's worker thread fetches and parses the addresses, then hands the
 * beans to the main thread through handler. There they are merged into list without duplicate ids,
 * and message 110 sorts default addresses first and pushes list to the adapter. A change broadcast
 * reloads everything from scratch, and the receiver is unregistered in onDestroy.
 */
package com.app.ztc_buyer_android.a.buyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.ztc_buyer_android.a.buyer.adapter.SelectAddressAdapter;
import com.app.ztc_buyer_android.a.seller.AddAddressActivity;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表(选择收货地址)
 */
public class SelectAddressListActivity extends BaseActivity {

	private ListView listview;
	private SelectAddressAdapter adapter;
	private TextView tv_empty;
	/**
	 * Backing data for the adapter; getInfo changes it only on the main thread, and the item click
	 * indexes it by row position.
	 */
	private ArrayList<SendReceiveAddressBean> list=new ArrayList<SendReceiveAddressBean>();
	private Thread thread;
	/**
	 * Reset to 1 when getInfo is asked to clean, and increased by one after any non-empty fetch
	 * that is not a top refresh.
	 */
	private int requestPage = 1;
	
	private LinearLayout backBtn;//返回
	private TextView title;//标题
	
	/**
	 * Runs on the main thread and dismisses the wait dialog for every message, so success and
	 * error results from getInfo both close it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:// toast信息
				String info = (String) msg.obj;
				Toast.makeText(SelectAddressListActivity.this, info, Toast.LENGTH_SHORT).show();
				break;
			case 110:
				System.out.println("刷新:"+list.size());
				if(list.size()==0){
					listview.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.VISIBLE);
				}
				// Sorting before display keeps default addresses at the top after every load,
				// since addDates inserts rows in fetch order.
				sortList();
				adapter.setList(list);
				break;
			case 101:
				// The payload must be title#text#button as built by getInfo; for example "App#Load
				// failed#OK" splits into exactly three parts.
				String strArray[] = ((String) msg.obj).split("#");
				String title = strArray[0];
				String txt = strArray[1];
				String btnText = strArray[2];
				CommonUI.SetAlert(title, txt, btnText,SelectAddressListActivity.this);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_address_list);
		registerBoradcastReceiver();
		initView();
		adapter=new SelectAddressAdapter(SelectAddressListActivity.this);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// position is used directly as an index into list, which relies on the adapter
				// rows following list order as set by sortList.
				intent.putExtra("bean", list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}

		
		});
		
		// Closed by handleMessage once getInfo reports success (110) or an error (101).
		showWaitDialog(SelectAddressListActivity.this, null, "获取地址中...");
		getInfo(false, false);
	}
	/**
	 * Adds bean unless an entry with the same id is already present; isInTop chooses front or back
	 * insertion.
	 */
	public void beanAdd(SendReceiveAddressBean bean,boolean isInTop){
		boolean needAdd=true;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getId().equals(bean.getId())){
				needAdd=false;
			}
		}
		if(needAdd){
			if(isInTop){
				list.add(0, bean);
			}else{
				list.add(bean);
			}
			
		}
	}
	
	/**
	 * Orders list with MySort so entries whose is_default is "1" come before "0", prints each one,
	 * and refreshes the adapter.
	 */
	public void sortList(){
		Collections.sort(list, new MySort());
		for (SendReceiveAddressBean student:list) {
			System.out.println(student.getName()+" / "+student.getIs_default());
		}
		adapter.setList(list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	//初始化界面
	private void initView(){
		listview=(ListView) findViewById(R.id.listview);
		tv_empty=(TextView) findViewById(R.id.tv_empty);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("选择收货地址");
	}
	//按钮点击事件
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_add:
			Intent intent=new Intent(this, AddAddressActivity.class);
			// With no addresses yet, the new one is flagged to become the default.
			if(list.size()==0){
				intent.putExtra("idDefault", true);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	

	/**
	 * 获取列表数据
	 */
	public void getInfo(final boolean needClean,final boolean addtop){

		// A clean reload restarts paging; the list itself is emptied later on the main thread,
		// just before the new items are merged.
		if(needClean){
			requestPage = 1;
		}

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_user_address_list"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo().getId()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// Null, blank, "error" and "null" bodies are all treated as server failures
					// and shown as the generic load error.
					if(retPost != null && !retPost.trim().equals("error")&&!retPost.trim().equals("")&&!retPost.trim().equals("null")){
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if(ret.equals("ok")){
							//Result为ok时，返回列表
							JSONArray dataJsonArray = dataJson.getJSONArray("User_address_list");
							// 有返回数据且不是顶部刷新的时候请求页自增+1
							if(!addtop&&dataJsonArray.length() > 0){
								requestPage++;
							}
							final ArrayList<SendReceiveAddressBean> fetched = new ArrayList<SendReceiveAddressBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								SendReceiveAddressBean bean = JSON.parseObject(jsonObj.toString(), SendReceiveAddressBean.class);
								// Builds the area path from the province, city and area ids joined
								// by '#', then strips every space from the returned name.
								bean.setArea_path_name(getAreaNameWithSpace(bean.getProvince_id()+"#"+bean.getCity_id()+"#"+bean.getArea_id()).replace(" ", ""));
								// Normalises is_default to "1" or "0" because MySort parses it
								// with Integer.parseInt; any value other than "true" (case
								// ignored) becomes "0".
								if(bean.getIs_default().equalsIgnoreCase("true")){
									bean.setIs_default("1");
								}else{
									bean.setIs_default("0");
								}
								fetched.add(bean);
							}
							// Parsing runs on the worker thread, but list is changed only inside
							// this posted runnable so the adapter never sees a half-updated list;
							// message 110 then sorts and displays it.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(needClean){
										list.clear();
									}
									for (SendReceiveAddressBean b : fetched) {
										addDates(needClean,b,addtop);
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
					// Any network or parse exception ends in the same generic alert, which also
					// dismisses the wait dialog.
					postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
				}

			}
		});
		thread.start();
	}
	
	/**
	 * Same duplicate-id merge as beanAdd; needClean is ignored here because the caller has already
	 * cleared list.
	 */
	public void addDates(boolean needClean,SendReceiveAddressBean bean,boolean addtop){
		boolean needAdd=true;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getId().equals(bean.getId())){
				needAdd=false;
			}
		}
		if(needAdd){
			if(addtop){
				list.add(0, bean);
			}else{
				list.add(bean);
			}
			
		}
	}

	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.sendreceiveaddressbean.change");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A change broadcast triggers a full reload with needClean true, so edits made
			// elsewhere replace the old entries.
			if(intent.getAction().equals("com.app.ztc_buyer_android.sendreceiveaddressbean.change")){
				getInfo(true, false);
			}
		}
	};
	/**
	 * Puts default addresses first: for s1 "0" and s2 "1", 0 < 1 returns 1, so s1 sorts after s2.
	 */
	class MySort implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {

			SendReceiveAddressBean s1 = (SendReceiveAddressBean) o1;
			SendReceiveAddressBean s2 = (SendReceiveAddressBean) o2;

			return Integer.parseInt(s1.getIs_default()) < Integer.parseInt(s2.getIs_default()) ? 1 : -1;

		}

	}
	/**
	 * Back finishes without setting a result, so the caller receives RESULT_CANCELED; false is
	 * returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

}
