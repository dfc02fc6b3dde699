/*
 * Shows a paged product list for the category ids passed in the launching intent, with sorting
 * through a tab popup and a separate button, and an add-to-cart action. getInfo posts a list
 * request on a new thread, parses the items there, then posts the list changes to the main thread.
 * On the main thread, addDates merges items into dates, and message 110 pushes dates to the
 * adapter. A broadcast carrying a GoodsBean triggers add_gwc, which sends a cart request on a
 * one-thread pool. Every outcome comes back through handler: 100 shows a toast, 101 shows an
 * alert, 102 confirms the cart add, and 110 refreshes the list.
 */
package com.app.ztc_buyer_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.adapter.GoodsListAdapter;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.ExpandTabView;
import com.app.ztc_buyer_android.view.ViewLeft;
import com.synerio.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//商品列表
public class GoodsListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private EditText searchkey;
	
	private LinearLayout backBtn,ll_gwc,ll_empty,ll_more;
	private Button btn_xlyx;
	private XListView xlistview;
	private GoodsListAdapter adapter;
	
	private ExpandTabView expandtab_view;
	private ViewLeft viewLeft1;
	/**
	 * Popup views handed to expandtab_view; a view's index in this list is the tab position that
	 * getPositon returns and setTitle uses.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	/**
	 * Items shown by the adapter; only the runnables posted to handler and the code they call
	 * change this list.
	 */
	private ArrayList<GoodsBean> dates = new ArrayList<GoodsBean>();
	
	private Thread thread;
	
	/**
	 * Next page for load-more: reset to 1 on a cleared load and advanced only after a full page of
	 * 15, so a short page is requested again on the next load-more.
	 */
	private int requestPage = 1;
	
	/**
	 * Category ids from the intent, sent unchanged with every list request.
	 */
	private String itemcat_id_list = "";
	/**
	 * Sort code sent with each request: "0" default order, "1" price ascending, "2" price
	 * descending (set in onRefresh(View,String)), "3" set by btn_xlyx.
	 */
	private String sort = "0";
	
	/**
	 * Created on the first add_gwc with a single thread, so cart requests run one at a time in
	 * submission order.
	 */
	ExecutorService pool = null;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the wait dialog first, including ones sent when no dialog was
			// shown.
			dismissWaitDialog();
			switch(msg.what){
			case 100:
				String mm = (String) msg.obj;
				Toast.makeText(GoodsListActivity.this, mm, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				// The obj must hold three '#'-separated parts: title, message and button text, as
				// built by the postMsg calls below.
				String[] temp2 = ((String)msg.obj).split("#");
				String maintitle = temp2[0];
				String paramString1 = temp2[1];
				String paramString2 = temp2[2];
				CommonUI.SetAlert(maintitle,paramString1,paramString2, GoodsListActivity.this);
				break;
			case 102:
				Toast.makeText(GoodsListActivity.this,"亲,商品已经添加到购物车",Toast.LENGTH_SHORT).show();
				// Tells the cart screen to reload after a successful add.
				Intent intent = new Intent("com.app.ztc_buyer_android.shoppingcartactivity.refresh");  
				GoodsListActivity.this.sendBroadcast(intent);  
				break;
			case 110:
				if(dates.size()==0){
					xlistview.setVisibility(View.GONE);
				}else{
					xlistview.setVisibility(View.VISIBLE);
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				// The adapter is handed the same dates list each time.
				adapter.setList(dates);
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if(action.equals("com.app.ztc_buyer_android.goodslistactivity.add_gwc")){
            	Object extra = intent.getSerializableExtra("bean");
            	// The bean is matched by id against the listed items, and the listed instance is
            	// sent to the cart; beans not in the current list are ignored.
            	if(extra instanceof GoodsBean){
            		GoodsBean listed = findListedBean((GoodsBean)extra);
            		if(listed!=null){
            			add_gwc(listed);
            		}
            	}
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_goodslist);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerBoradcastReceiver();
		itemcat_id_list = getIntent().getStringExtra("itemcat_id_list");
		initView();
		initExpand();
		initFind();
		// First load: wait dialog, page 1, list cleared before filling.
		getInfo(true,false);
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
		
	}

	private void initView() {
		btn_xlyx = (Button)findViewById(R.id.btn_xlyx);
		// Unselected look for the button; onRefresh(View,String) restores the same look when a
		// popup sort is chosen.
		btn_xlyx.setBackgroundColor(getResources().getColor(R.color.white));
		btn_xlyx.setTextColor(getResources().getColor(R.color.main_gray));
		btn_xlyx.setPadding(0, 20, 0, 20);
		btn_xlyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Closes any open popup and clears the tab highlight so only this button looks
				// selected, then reloads from page 1 with sort "3".
				expandtab_view.onPressBack();
				sort = "3";
				btn_xlyx.setBackgroundColor(getResources().getColor(R.color.main_color));
				btn_xlyx.setTextColor(getResources().getColor(R.color.white));
				btn_xlyx.setPadding(0, 20, 0, 20);
				expandtab_view.cleanToggleButtonStatus();
				
				getInfo(true, false);
			}
		});
		
		ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
		// Setting a listener makes the view clickable, so taps on it are consumed even though
		// nothing is done.
		ll_empty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
        });
		xlistview = (XListView)findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		// Enables pull-up loading, which calls onLoadMore.
		xlistview.setPullLoadEnable(true);
		adapter= new GoodsListAdapter(this);
		xlistview.setAdapter(adapter);
		
		ll_more = (LinearLayout)findViewById(R.id.ll_more);
		ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				
			}
		});
		ll_gwc = (LinearLayout)findViewById(R.id.ll_gwc);
		ll_gwc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The cart needs a logged-in user; without one the login screen opens instead.
				if(MyApplication.getInstance().getUserinfo()==null){
					Intent intent = new Intent(GoodsListActivity.this,LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}else{
					Intent intent = new Intent(GoodsListActivity.this,ShoppingCartLocalActivity.class);
					startActivity(intent);
				}
			}
		});
		
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
        });
	}
	
	private void initExpand() {
		final ArrayList<String> mTextArray = new ArrayList<String>();
		expandtab_view = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLeft1 = new ViewLeft(this);
		
		// These texts must match the strings compared in onRefresh(View,String), or the choice
		// leaves sort unchanged.
		mTextArray.add("综合排序");
		mTextArray.add("价格从低到高");
		mTextArray.add("价格从高到低");
		viewLeft1.setItems(mTextArray);
		
		final ArrayList<String> mTextArray1 = new ArrayList<String>();
		mTextArray1.add("综合排序");
		mTextArray1.add("销量优先");
		
		mViewArray.add(viewLeft1);
		expandtab_view.setValue(mTextArray1, mViewArray);
		initListener();
		
		expandtab_view.setToggleButtonStatus(0);
	}

	private void initListener() {
		viewLeft1.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewLeft1, showText);
			}

		});
	}

	/**
	 * Maps the chosen text to a sort code and reloads from page 1; for example, choosing "价格从高到低"
	 * sets sort to "2". Unmatched text still reloads with the old sort. It also resets btn_xlyx to
	 * its unselected look.
	 */
	private void onRefresh(View view, String showText) {
		expandtab_view.onPressBack();
		int position = getPositon(view);
		// The tab title is changed only when the view is found and its title differs.
		if (position >= 0 && !expandtab_view.getTitle(position).equals(showText)) {
			expandtab_view.setTitle(showText, position);
		}
		
		if(showText.equals("综合排序")){
			sort = "0";
			expandtab_view.setToggleButtonStatus(0);
		}else if(showText.equals("价格从低到高")){
			sort = "1";
			expandtab_view.setToggleButtonStatus(0);
		}else if(showText.equals("价格从高到低")){
			sort = "2";
			expandtab_view.setToggleButtonStatus(0);
		}
		
		btn_xlyx.setBackgroundColor(getResources().getColor(R.color.white));
		btn_xlyx.setTextColor(getResources().getColor(R.color.main_gray));
		btn_xlyx.setPadding(0, 20, 0, 20);
		
		getInfo(true, false);
	}

	/**
	 * Compares by identity and returns -1 when the view is not in mViewArray.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if(mViewArray.get(i)==tView){
				return i;
			}
		}
		return -1;
	}

	private void initFind() {
		searchkey = (EditText)findViewById(R.id.searchkey);
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Only key events for Enter start a search; editor actions with a null event
				// return false and fall through to default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					search();
					return true;
				}
				return false;
			}
		});
	}
	
	public void myClick(View view) {
		switch(view.getId()){
		case R.id.btn_search:
			search();//搜索
			break;
		}
	}
	
	public void search(){
		// Empty text shows a prompt; otherwise the trimmed text goes to the search screen, started
		// from the application's current activity.
		if(searchkey.getText().toString().equals("")){
			Toast.makeText(GoodsListActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(GoodsListActivity.this, GoodsListSearchActivity.class);
		intent.putExtra("searchkey", searchkey.getText().toString().trim());
		MyApplication.getInstance().getActivity().startActivity(intent);
		MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Pull-down: fetches page 1 and prepends unseen items without clearing the list or changing
	 * requestPage.
	 */
	@Override
	public void onRefresh() {
		getInfo(false, true);
	}

	/**
	 * Load-more: fetches page requestPage and appends unseen items.
	 */
	@Override
	public void onLoadMore() {
		getInfo(false, false);
	}
	/**
	 * needClean shows the dialog, requests page 1 and clears dates before adding; addtop requests
	 * page 1 and prepends; otherwise appends. Example: a first load returning 15 items makes
	 * requestPage 2, and load-more then asks for page 2. If that page returns 7 items, requestPage
	 * stays 2.
	 */
	public void getInfo(final boolean needClean,final boolean addtop) {
		if(needClean){
			showWaitDialog(this, null, "获取中");
			requestPage = 1;
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_shopcat_item_list"));
					nameValuePairs.add(getNameValuePair("sort", sort));
					nameValuePairs.add(getNameValuePair("itemcat_id_list", itemcat_id_list));
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					if(addtop){
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					}else{
						nameValuePairs.add(getNameValuePair("requestPage", requestPage+""));
					}
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" response is treated as a failed request and
					// shown as an alert.
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("")&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson.getJSONArray("Item_list");
							// Pull-down never advances the page, since it always reads page 1.
							if(!addtop&&dataJsonArray.length()==15){
								requestPage++;
							}
							final ArrayList<GoodsBean> parsed = new ArrayList<GoodsBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								GoodsBean bean = JSON.parseObject(jsonObj.toString(),GoodsBean.class);
								parsed.add(bean);
							}
							// The list is cleared and filled on the main thread, so the old items
							// stay visible until the response arrives.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(needClean){
										dates.clear();
									}
									for (int i = 0; i < parsed.size(); i++) {
										addDates(needClean, parsed.get(i), addtop);
									}
									// Sent even when nothing was added, because addDates only
									// sends 110 for new items; this stops the refresh and
									// load-more indicators.
									handler.sendEmptyMessage(110);
								}
							});
						}else{
							postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Skips a bean whose id is already listed. With addtop, each new item goes to index 0, so a
	 * response [A,B] ends up as [B,A,...]. Each item added sends its own 110.
	 */
	public void addDates(boolean needClean,GoodsBean bean,boolean addtop){
		boolean needAdd = true;
		for (int i = 0; i < dates.size(); i++) {
			if(dates.get(i).getId().equals(bean.getId())){
				needAdd = false;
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
	
	/**
	 * Finds the listed bean with the same id; a null id or no match returns null.
	 */
	private GoodsBean findListedBean(GoodsBean bean) {
		if(bean.getId()==null){
			return null;
		}
		for (int i = 0; i < dates.size(); i++) {
			GoodsBean item = dates.get(i);
			if(item!=null && bean.getId().equals(item.getId())){
				return item;
			}
		}
		return null;
	}
	
	public void registerBoradcastReceiver() {  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("com.app.ztc_buyer_android.goodslistactivity.add_gwc");
        CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
    }
	
	/**
	 * Adds one unit of the bean to the cart, using the user id, shop id, item id and price. The
	 * result comes back as message 102 on success or an alert on failure.
	 */
	public void add_gwc(final GoodsBean bean) {
		if(pool==null){
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "add_shop_cart"));
					nameValuePairs.add(getNameValuePair("buyer_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("shop_id", bean.getShop_id()));
					nameValuePairs.add(getNameValuePair("item_id", bean.getId()));
					nameValuePairs.add(getNameValuePair("price", bean.getPrice()));
					nameValuePairs.add(getNameValuePair("count", "1"));
					
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("")&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							handler.sendEmptyMessage(102);
						}else{
							postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
				}
			}
		});
	}
	
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		System.out.println("KEYCODE_BACK");
		// Key code 4 is the back key. The activity finishes only when expandtab_view.onPressBack()
		// returns false, and onPressBack is called on every back press. Every key returns false.
		if ((paramInt == 4) && (!this.expandtab_view.onPressBack())) {
			this.finish();
			this.overridePendingTransition(0, 0);
		}
		return false;
	}
}
