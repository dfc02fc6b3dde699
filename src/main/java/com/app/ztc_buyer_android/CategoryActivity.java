/*
 * Shows a two-pane category browser and a keyword search box that opens the search results screen.
 * On create, getRoot fetches root categories on a background thread into rootItems and signals
 * GET_ROOT_OK, and the handler then fills the left list, selects the first entry and calls getList
 * for it. Tapping a left entry clears the right pane and calls getList again. getList parses
 * subcategories and their picture entries off the UI thread and copies them into itemsmallslist
 * and itemsmallspicslist on the UI thread, and GET_LIST_OK then builds a new right adapter. Server
 * or parse errors reach the user as alert messages that go through the same handler.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.adapter.TypeLeftAdapter;
import com.app.ztc_buyer_android.adapter.TypeRightAdapter;
import com.app.ztc_buyer_android.bean.GoodsCategoryBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类
 * @className CategoryActivity
 */
public class CategoryActivity extends BaseActivity{
	/**根目录获取成功**/
	private static final int GET_ROOT_OK = 901;
	/**二级目录获取成功**/
	private static final int GET_LIST_OK = 902;
	
	private LinearLayout backBtn;
	private TextView title;
	private EditText searchkey;
	private ImageButton btn_search;
	private TypeLeftAdapter leftAdapter;
	private TypeRightAdapter rightAdapter;
	/**
	 * Root categories, filled only by getRoot's worker thread and shown in the left list;
	 * leftAdapter wraps this same list, so a left position indexes it directly.
	 */
	private ArrayList<GoodsCategoryBean> rootItems = new ArrayList<GoodsCategoryBean>();
	/**
	 * Subcategories for the selected root, rewritten only on the UI thread inside getList's posted
	 * runnable.
	 */
	private ArrayList<GoodsCategoryBean> itemsmallslist = new ArrayList<GoodsCategoryBean>();
	private ArrayList<GoodsCategoryBean> itemsmallspicslist = new ArrayList<GoodsCategoryBean>();
	private ListView listView_left,listView_right;
	private TextView tv_empty;//没有数据提示
	private Thread thread,threadRoot;
	/**
	 * Runs on the UI thread and closes the wait dialog for every message, whether it reports
	 * success or an error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			String s;
			switch (msg.what) {
			case GET_ROOT_OK:
				listView_left.setAdapter(leftAdapter);
				leftAdapter.SetSelect(0);
				leftAdapter.notifyDataSetChanged();
				// The first root is selected by default, so its subcategories load without a tap.
				getList(rootItems.get(0).getId());
				break;
			case GET_LIST_OK:
				// A fresh adapter is built on each load instead of notifying the old one, since
				// the click handler detached the old adapter.
				rightAdapter = new TypeRightAdapter(itemsmallslist,itemsmallspicslist,CategoryActivity.this);
				listView_right.setAdapter(rightAdapter);
				break;
			case 100:
				s = (String) msg.obj;
				Toast.makeText(CategoryActivity.this, s, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				s = (String) msg.obj;
				// Worker threads encode alerts as "title#message#button", so "App#Load failed#OK"
				// splits into title "App", message "Load failed" and button "OK".
				String[] ss = s.split("#");
				String title = ss[0];
				String message = ss[1];
				String btnText = ss[2];
				CommonUI.SetAlert(title, message, btnText, CategoryActivity.this);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		initView();
		
		listView_right = (ListView)findViewById(R.id.listView_right);
		listView_left = (ListView)findViewById(R.id.listView_left);
		tv_empty = (TextView)findViewById(R.id.tv_empty);
		listView_right.setEmptyView(tv_empty);
		 // The adapter is created before any data arrives, but it is attached to the list only
		 // once GET_ROOT_OK is handled.
		 leftAdapter = new TypeLeftAdapter(rootItems,this);		    
		listView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Detaching the adapter and emptying its source lists makes the right pane show
				// tv_empty while the new subcategories load.
				listView_right.setAdapter(null);
				itemsmallslist.clear();
				itemsmallspicslist.clear();
				// The position from the click doubles as the index into rootItems, because the
				// left adapter is backed by that list.
				leftAdapter.SetSelect(arg2);
				leftAdapter.notifyDataSetChanged();
				
				showWaitDialog(CategoryActivity.this, null, "载入中");
				getList(rootItems.get(arg2).getId());
			}
		});
		
		getRoot();				
	}
	
	private void initView(){
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		searchkey = (EditText) findViewById(R.id.searchkey);
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null when the action comes from a soft keyboard button
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					search();
					return true;
				}
				return false;
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("菜篮子");
	}
	

    
    /**
     * 单击事件处理
     * @param view
     */
    public void myClick(View view){
    	switch(view.getId()){
    	case R.id.btn_search:
    		search();
    		break;
    	}
    }
    
    /**
     * An empty box only shows a toast; otherwise the trimmed keyword goes to
     * GoodsListSearchActivity as the "searchkey" extra.
     */
    public void search(){
		if (searchkey.getText().toString().equals("")) {
			Toast.makeText(CategoryActivity.this, "请输入关键字", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(CategoryActivity.this,
					GoodsListSearchActivity.class);
			intent.putExtra("searchkey", searchkey.getText().toString().trim());
			// The search screen is started from the activity returned by MyApplication, not
			// necessarily this one.
			MyApplication.getInstance().getActivity().startActivity(intent);
			MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
		}
    }
    

    /**
     * 获取根目录
     */
    public void getRoot(){
        showWaitDialog(this, null, "载入中");
		// Network I/O and JSON parsing run off the UI thread, and results reach the screen only
		// through handler messages.
		threadRoot = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					String url = "https://api.example/webserver/getInfo.aspx";
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_shopcat_root"));
					String retPost = HttpManager.posturl(
							nameValuePairs, url, "utf-8");
					// The body counts as usable only if it is non-null and, once trimmed, is not
					// "error", "" or "null"; any other body produces the generic getinfo_error
					// alert.
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						// A Result other than "ok" shows the server's Msg text in the alert.
						if (ret.equals("ok")) {
							JSONArray tmpArray = dataJson.getJSONArray("Shopcat_root_list");
							for (int i = 0; i < tmpArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) tmpArray.opt(i);												
								GoodsCategoryBean bean = JSON.parseObject(jsonObj.toString(), GoodsCategoryBean.class);
								// Beans are added straight into rootItems from this thread, and
								// the UI is told about them only afterward through GET_ROOT_OK.
								rootItems.add(bean);
							}
							handler.sendEmptyMessage(GET_ROOT_OK);
						} else {
							postMsg(
									handler,
									getString(R.string.app_name)
											+ "#"
											+ errorMsg
											+ "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						postMsg(
								handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm),
								101);
					}
				} catch (Exception e) {
					dismissWaitDialog();
				}
			}
		});
		threadRoot.start();
    }
    
    /**
     * 获取列表
     */
    public void getList(final String root_id){
		// Each call replaces threadRoot with the newest request thread, which lets a finished
		// request tell whether it has been superseded.
		threadRoot = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					String url = "https://api.example/webserver/getInfo.aspx";
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_shopcat_sublist"));
					nameValuePairs.add(getNameValuePair("root_id",root_id));
					final Thread self = Thread.currentThread();
					// Results go into local lists first, so the lists shared with the UI are never
					// touched from the worker thread.
					final ArrayList<GoodsCategoryBean> smalls = new ArrayList<GoodsCategoryBean>();
					final ArrayList<GoodsCategoryBean> pics = new ArrayList<GoodsCategoryBean>();
					String retPost = HttpManager.posturl(
							nameValuePairs, url, "utf-8");
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// The sublist response is also read under "Shopcat_root_list"; each
							// entry is a subcategory whose nested "Shopcat_sub_list" items are
							// collected into pics.
							JSONArray tmpArray = dataJson.getJSONArray("Shopcat_root_list");
							for (int i = 0; i < tmpArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) tmpArray.opt(i);												
								GoodsCategoryBean bean = JSON.parseObject(jsonObj.toString(), GoodsCategoryBean.class);
								smalls.add(bean);
								
								JSONArray tmpArray2 = jsonObj.getJSONArray("Shopcat_sub_list");
								System.err.println("tmpArray2:"+tmpArray2.toString());
								for (int j = 0; j < tmpArray2.length(); j++) {
									JSONObject jsonObj2 = (JSONObject) tmpArray2.opt(j);											
									GoodsCategoryBean bean2 = JSON.parseObject(jsonObj2.toString(), GoodsCategoryBean.class);
									if (!bean2.getPic_path().startsWith("http://")) {
										bean2.setPic_path("http://api.example/webserver/uploadfiles/"+bean2.getPic_path());
									}
									pics.add(bean2);
								}
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// If the user tapped another root while this request was
									// running, threadRoot now points at the newer thread, and
									// these stale results are dropped.
									if (self != threadRoot) {
										return;
									}
									itemsmallslist.clear();
									itemsmallslist.addAll(smalls);
									itemsmallspicslist.clear();
									itemsmallspicslist.addAll(pics);
									handler.sendEmptyMessage(GET_LIST_OK);
								}
							});
						} else {
							postMsg(
									handler,
									getString(R.string.app_name)
											+ "#"
											+ errorMsg
											+ "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						postMsg(
								handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm),
								101);
					}
				} catch (Exception e) {
					dismissWaitDialog();
				}
			}
		});
			threadRoot.start();
    }
    
    /**
     * 启动activity
     * @param type
     * @param bundle
     */
    public void startMyActivity(int type, Bundle bundle) {
    	// Rather than starting an activity itself, this broadcasts the type and bundle for
    	// whichever receiver handles this action.
    	Intent intent = new Intent("com.app.ztc_buyer_android.mainbottomactivity.go");
    	intent.putExtra("bundle", bundle);
    	intent.putExtra("type", type);
    	sendBroadcast(intent);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	System.out.println("MainBottomActivity.KEYCODE_BACK");
    	// Back closes the screen without a transition animation; every other key is reported as
    	// unhandled.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();
    		overridePendingTransition(0, 0);
    		return true;
    	}
    	return false;
    }
}
