/*
 * Searches goods categories by keyword and returns the chosen one to the caller. search() checks
 * for a non-empty keyword and calls getinfo(), which shows a wait dialog and posts the keyword to
 * the server on a background thread. The thread builds a list of {Id, Full_path_name} maps and
 * hands it to the handler, which replaces dates and rebinds the adapter on the UI thread. Errors
 * reach the same handler as a "#"-separated alert message. Tapping a row sets RESULT_OK with that
 * row's Full_path_name and Id and finishes.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.adapter.GoodsTypeAdapter;
import com.app.ztc_buyer_android.util.CCommonUtil;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsTypeActivity extends BaseActivity {
	private ListView listview;
	private GoodsTypeAdapter adapter;
	private TextView empty;
	private EditText searchkey;
	/**
	 * Rows shown by the list; changed only in the handler's 110 case and read by the row click by
	 * position.
	 */
	private ArrayList<HashMap<String, String>> dates = new ArrayList<HashMap<String, String>>();
	private Thread thread;

	private LinearLayout backBtn;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodstype);
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		adapter = new GoodsTypeAdapter(this);
		listview.setAdapter(adapter);
		// Bound while still empty, so the empty view shows until a search returns rows.
		adapter.setList(dates);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent it = new Intent();
				// arg2 is the clicked position, which indexes dates directly because the adapter
				// was given the same list.
				it.putExtra("Full_path_name", dates.get(arg2).get("Full_path_name"));
				it.putExtra("Id", dates.get(arg2).get("Id"));
				setResult(RESULT_OK, it);
				finish();
			}
		});

		empty = (TextView) findViewById(R.id.empty);
		listview.setEmptyView(empty);
		searchkey = (EditText) findViewById(R.id.searchkey);
		searchkey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search action runs the same search as the search button; any other action
		// returns false.
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							search();
							return true;
						}
						return false;
					}
				});

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("类目");
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			search();
			break;
		default:
			break;
		}
	}

	public void search()
	{
		// An empty keyword only shows a toast; no request is sent and the current rows stay.
		if (searchkey.getText().toString().equals("")) {
			Toast.makeText(GoodsTypeActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();			
		} else {
			// 隐藏键盘
			CCommonUtil.hideInputMethod(GoodsTypeActivity.this);
			getinfo();
		}
		
	}
	
	/**
	 * The wait dialog shown here is dismissed by whichever handler message the thread sends,
	 * whether 110 or 101.
	 */
	public void getinfo() {
		showWaitDialog(GoodsTypeActivity.this, null, "查询中...");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_itemcat_search"));
					nameValuePairs.add(getNameValuePair("name", searchkey.getText().toString().trim()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://api.example/365ZTC_WebServer/getInfo.aspx","utf-8");
					// Null, empty, "error" and "null" responses are all treated as a network
					// error.
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						// getString throws if Result or Msg is missing; the outer catch then
						// reports it as a network error too.
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// Each element must have Id and Full_path_name, or getString throws
							// and the whole result is reported as a network error.
							JSONArray dataJsonArray = dataJson.getJSONArray("Itemcat_list");
							HashMap<String, String> map = null;
							ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								map = new HashMap<String, String>();
								map.put("Id",jsonObj.getString("Id"));
								map.put("Full_path_name",jsonObj.getString("Full_path_name"));
								result.add(map);
							}
							// The list and adapter are refreshed on the UI thread through the handler.
							handler.obtainMessage(110, result).sendToTarget();
						} else {
							// 错误提示
							postMsg(handler,getString(R.string.app_name) + "#"+ errorMsg + "#"+ getString(R.string.btn_confirm),101);
							return;
						}
					} else {
						// 提交服务器错误，错误提示
						postMsg(handler,getString(R.string.app_name) + "#网络错误..." + "#"+ getString(R.string.btn_confirm),101);
						return;
					}
				} catch (Exception err) {
					postMsg(handler,getString(R.string.app_name) + "#网络错误..." + "#"+ getString(R.string.btn_confirm),101);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 110:
				// The list is cleared and refilled rather than replaced, so the adapter keeps
				// pointing at the same dates instance.
				dates.clear();
				dates.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				adapter.setList(dates);
				break;
			case 100:
				String p100 = (String) msg.obj;
				Toast.makeText(GoodsTypeActivity.this, p100, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				String p101 = (String) msg.obj;
				// The message is split on "#" into title, content and button text for the alert;
				// getinfo builds it as app name, message and confirm text.
				String[] temp101 = p101.split("#");
				String title = temp101[0];
				String content = temp101[1];
				String btnTxt = temp101[2];
				CommonUI.SetAlert(title, content, btnTxt, GoodsTypeActivity.this);
				break;
			default:
				break;
			}
		}
	};

	// 重写系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without a transition animation and without setting a result, but returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}

}
