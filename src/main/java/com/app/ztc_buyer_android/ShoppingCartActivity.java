/*
 * Shows the logged-in buyer's shopping cart in a pull-to-refresh list and lets the buyer check out
 * selected items, edit the cart or open a shop or goods page. setdata posts a paged request (15
 * items per page) on a background thread, and a Runnable posted to handler then merges the parsed
 * beans into dates on the main thread. Message 110 then copies the list to the application,
 * switches between the list and the empty view and hands the list to the adapter. Broadcasts
 * handled by EventReceiver update the totals, delete items or change counts on the server, or open
 * a goods page. A separate refresh broadcast reloads the cart from page 1.
 */
package com.app.ztc_buyer_android;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.a.buyer.OrderConfirmationActivity;
import com.app.ztc_buyer_android.adapter.ShoppingCartAdapter;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.PullToRefreshView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener{
	private Context context;	
	private EventReceiver er=null;
	private LinearLayout empty;
	private CheckBox  select1; 
	private TextView money;
	private ShoppingCartAdapter adapter=null;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5; 
	private TextView totalmoney;
	private TextView score;
	private ListView xlistview;

	// 获取链接时的线程对象
	private Thread thread;
	private TextView title;
    private LinearLayout backBtn;
    private PullToRefreshView mPullToRefreshView;
    
    /**
     * Cart rows shown by the adapter, keyed by getId. They are changed only on the main thread, by
     * handler Runnables and receivers, and addData keeps at most one row per id.
     */
    private ArrayList<ShopCarBean> dates=new ArrayList<ShopCarBean>();
	/**
	 * Next page to fetch for footer loads. It starts at 1, goes back to 1 on a clean reload, and
	 * moves forward only after a full page of 15 arrives.
	 */
	private int requestPage=1;

	/**
	 * Codes: 100 shows msg.obj as a toast, 101 shows an alert, and 110 redraws from dates. Every
	 * message first dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();// 隐藏等待框
			switch (msg.what) {
			case 100: {
				String toastmsg = (String) msg.obj;
				Toast.makeText(ShoppingCartActivity.this, toastmsg, Toast.LENGTH_SHORT).show();
				break;
			}
			case 101: {
				String input = (String) msg.obj;
				// msg.obj must be "title#text#button". A '#' inside the server's error text shifts
				// the parts, so the alert would then show the wrong pieces.
				String[] parts = input.split("#");
				String title = parts[0];
				String text = parts[1];
				String button1 = parts[2];

				CommonUI.SetAlert(title, text, button1, ShoppingCartActivity.this);
				// Both refresh indicators are closed because a failure can end either a header
				// pull or a footer pull.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			}
			case 110:
	        	// A shallow copy goes to the application, so later changes to dates do not change
	        	// the stored list, but both lists share the same bean objects.
	        	ArrayList<ShopCarBean> tCars=(ArrayList<ShopCarBean>)dates.clone();
	        	MyApplication.getInstance().setShopCarsLocal(tCars);
	        	System.out.println("XLISTVIEW_REFRESH:"+dates.size());
	        	if(dates.size()==0){
	        		xlistview.setVisibility(View.GONE);
	        		mPullToRefreshView.setVisibility(View.GONE);
	        		empty.setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		xlistview.setVisibility(View.VISIBLE); 
	        		mPullToRefreshView.setVisibility(View.VISIBLE);
	        		empty.setVisibility(View.GONE);
	        	}
	        	mPullToRefreshView.onFooterRefreshComplete();
	    		mPullToRefreshView.onHeaderRefreshComplete();
	        	
	        	adapter.setList(dates);
	    		
				break;
			default:
				break;
			}
		}
	};

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);		
		// Registering here works because mBroadcastReceiver is a field initializer, so it already
		// exists before onCreate runs.
		registerBoradcastReceiver();
		initView();
		context=this;
		select1=(CheckBox) findViewById(R.id.allSelect);
		money=(TextView) findViewById(R.id.totalMoney);
		btn3=(Button) findViewById(R.id.editall);
		btn4=(Button) findViewById(R.id.favorites);
		btn5=(Button) findViewById(R.id.delitem);
		empty=(LinearLayout) findViewById(R.id.ll_empty);

		xlistview= (ListView) findViewById(R.id.shopShow);
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				ShopCarBean bean=(ShopCarBean) adapter.getItem(position);
				
				Intent i=new Intent(ShoppingCartActivity.this,ShopDetailedActivity.class);
				i.putExtra("shop_id",bean.getShop_id());
				i.putExtra("shop_nick",bean.getShop_nick());

				MyApplication.getInstance().getActivity().startActivity(i);
				MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
				
			}
		});
		DisplayMetrics dm=new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // The adapter gets the screen width in pixels, which is read from the default display's
        // metrics.
        adapter=new ShoppingCartAdapter(this,xlistview,dm.widthPixels);
        xlistview.setAdapter(adapter);  
        // Same view as money, since both use R.id.totalMoney.
        totalmoney = (TextView) findViewById(R.id.totalMoney); 
        score= (TextView) findViewById(R.id.sroce);
		btn2 = (Button) findViewById(R.id.balance);
		
		// Checkout passes the displayed total and points text as they are, plus the adapter's
		// selected beans. With nothing selected it shows a toast (code 100) and does not start the
		// next screen.
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ShoppingCartActivity.this,
						OrderConfirmationActivity.class);
				Bundle b = new Bundle();
				i.putExtra("sumPrice", money.getText().toString());
				i.putExtra("point", score.getText().toString());
				ArrayList<ShopCarBean> list=adapter.getSelectedItem();
				i.putExtra("data", list);
				if(list.size()==0){
					postMsg(handler, "你还未选中商品", 100);
				}else{
					MyApplication.getInstance().getActivity().startActivity(i);
					MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);
				}
			}
		});
		
		select1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox b=(CheckBox) v;
				adapter.selectAll(b.isChecked());
			}
		});
		
		// The button's label holds the mode. "编辑全部" switches to edit mode, hides the pay bar and
		// broadcasts editAllItem, and any other label switches back to pay mode.
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Button b = (Button) v;
				if (b.getText().toString().equals("编辑全部")) {
					LinearLayout layout=(LinearLayout) findViewById(R.id.paylayout);
					layout.setVisibility(View.GONE);
					LinearLayout layout2 = (LinearLayout) findViewById(R.id.editlayout);
					layout2.setVisibility(View.VISIBLE);					
					Intent i = new Intent();
					i.setAction("com.app.ztc_buyer_android.editAllItem");
					sendBroadcast(i);
					b.setText("完成");
				} else {
					LinearLayout layout=(LinearLayout) findViewById(R.id.paylayout);
					layout.setVisibility(View.VISIBLE);
					LinearLayout layout2 = (LinearLayout) findViewById(R.id.editlayout);
					layout2.setVisibility(View.GONE);					
					b.setText("编辑全部");
				}

			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});		
		er = new EventReceiver();
		IntentFilter i = new IntentFilter();
		i.addAction("com.app.ztc_buyer_android.sum");
		i.addAction("com.app.ztc_buyer_android.deleteitem");
		i.addAction("com.app.ztc_buyer_android.Additemcount");
		i.addAction("com.app.ztc_buyer_android.Secitemcount");
		i.addAction("com.app.ztc_buyer_android.ShopItemClick");
		i.addAction("com.app.ztc_buyer_android.itemClick");
		
		// Registered here and removed in onDestroy, together with mBroadcastReceiver.
		CommonUI.registerReceiverNotExported(this, er, i);
		
		//更新数据
		setdata(false,false);
		
		// The wait dialog is dismissed by the worker thread or by handleMessage, whichever runs
		// first.
		showWaitDialog(this, null, "获取中...");
	}
	public void itemCilck(int flag){
	}


	@SuppressWarnings("static-access")
	public void setShopSelect(int position,Boolean b){
		// getChildAt counts only the row views currently attached to the ListView, so position is
		// a visible-row index, not an adapter position.
		CheckBox c=(CheckBox) xlistview.getChildAt(position).findViewById(R.id.shopCheck);
		c.setChecked(b);
	}

	
	/**
	 * needClean resets paging and empties dates before the merge. addtop always asks for page 1
	 * and inserts new rows at the top without moving requestPage. Both flags are captured by the
	 * thread and the Runnable, so they must be non-null.
	 */
	public void setdata(Boolean needClean,Boolean addtop){
		if(needClean){
			requestPage=1;
		}
		thread = new Thread() {
			@Override
			public void run() {
				try {
					System.out.println("-------zhixing");
					// 网络连接
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs
							.add(getNameValuePair("type", "get_shop_cart"));
					nameValuePairs
							.add(getNameValuePair("buyer_id", getUserinfo().getId()));
					nameValuePairs
					.add(getNameValuePair("requestCount", "15"));
					// A header pull re-reads page 1 to pick up newly added items, while the footer
					// continues from requestPage.
					if(addtop){
						nameValuePairs
						.add(getNameValuePair("requestPage", "1"));
					}else{
						nameValuePairs
						.add(getNameValuePair("requestPage", requestPage+""));
					}
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					
					dismissWaitDialog();
					// A null reply or a reply that trims to "error" gets the generic load-failure
					// alert, not a parse attempt.
					if (retPost != null && !retPost.trim().equals("error")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							
							JSONArray dataJsonArray = dataJson.getJSONArray("Shop_cart_list");
							// Example: page 1 returns 15 rows, so requestPage becomes 2. If page 2
							// then returns 7, it stays at 2, so the next footer pull fetches page
							// 2 again and addData drops the 7 rows that were already seen.
							if(addtop==false){
								if(dataJsonArray.length()==15){
									requestPage++;
								}
							}
							// Parsing happens here on the worker thread, and only the finished
							// list reaches the main thread, so dates is never touched off the UI
							// thread.
							final ArrayList<ShopCarBean> beans = new ArrayList<ShopCarBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								
								ShopCarBean bean=JSON.parseObject(jsonObj.toString(), ShopCarBean.class);
								beans.add(bean);
							}
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(needClean){
										dates.clear();
									}
									for (ShopCarBean item : beans) {
										addData(needClean, item,addtop);
									}
									// Sent after the merge loop in the same Runnable, so case 110
									// always sees the merged list.
									handler.sendEmptyMessage(110);
								}
							});
			            	
						} else {
							// Alert text is joined with '#' to match the split in case 101.
							postMsg(handler, getString(R.string.app_name)
									+ "#" + errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name)
								+ "#" + getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					}

				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name)
							+ "#" + getString(R.string.getinfo_error) + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		};
		thread.start();	
	}
	/**
	 * Skips a bean whose id is already in dates, using a linear scan per call. With addtop each
	 * new bean goes to index 0, so new beans A then B end up as [B, A, ...], in reverse order.
	 */
	public void addData(boolean needClean,ShopCarBean bean,boolean addtop){
		System.out.println("===============addData===============");
		boolean needAdd=true;
		for (int i=0;i<dates.size();i++) {
			System.out.println("===addData:"+dates.get(i).getId()+","+bean.getId());
    		if(dates.get(i).getId().equals(bean.getId())){
    			needAdd=false;
    		}
		}
		
		if(needAdd){
			if(addtop){
				dates.add(0,bean);
			}else{
				dates.add(bean);
			}
		}
		
	}
	
	private void initView(){
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
        backBtn = (LinearLayout)findViewById(R.id.backBtn);
        
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShoppingCartActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        title = (TextView) findViewById(R.id.title);
        title.setText("购物车");
	}
	
	/**
	 * The back key is consumed and turned into the app-wide quit broadcast, so the activity does
	 * not finish through the default back handling. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕获返回键按下的事件
		boolean Handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按返回键，发送退出广播
			Intent i = new Intent("com.app.ztc_buyer_android.quit");
			this.sendBroadcast(i);
			Handled = true;
		}
		return Handled;
	}
	/**
	 * Removing while the index keeps moving forward would skip the element that shifts into slot
	 * i. That causes no problem here because addData keeps ids unique, so at most one row matches.
	 */
	public void deleteDate(String id){
		for (int i=0;i<dates.size();i++) {
    		if(dates.get(i).getId().equals(id)){
    			dates.remove(i);
    		}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(er);
	}
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("com.app.ztc_buyer_android.shoppingcartactivity.refresh");
	    //注册广播        
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * A refresh broadcast does a clean reload: page 1, with the list cleared before the merge.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {   
		@Override
		public void onReceive(Context context, Intent intent) {
			        
			String action = intent.getAction();   
			        
			if(action.equals("com.app.ztc_buyer_android.shoppingcartactivity.refresh")){
				System.out.println("收到刷新购物车====");				
				setdata(true, false);
			}
			         
		}    
	};
	
	/**
	 * Totals are zeroed before a reload, and later "sum" broadcasts fill them in again.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		money.setText("￥0");
		score.setText("0");
		
		setdata(false, false);
		
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		money.setText("￥0");
		score.setText("0");
		setdata(false, true);
	}
	/**
	 * Handles the cart action broadcasts on the main thread. Network calls start their own
	 * threads, and a thread posts code 101 only when the server replies "error". Exceptions,
	 * including a null reply, are silently dropped.
	 */
	class EventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("com.app.ztc_buyer_android.sum")) {
				System.out.println("++++++++++计算综合");
				Bundle d=intent.getExtras();
				String price=d.getString("price");
				// Bundle.getInt returns 0 when "point" is missing, so the points field then shows
				// 0.
				int point=d.getInt("point");
				String last = "￥" + price;
				money.setText(last);
				String sintegral = String.valueOf(point);
				score.setText(sintegral);
			} else if (s.equals("com.app.ztc_buyer_android.deleteitem")) {
				System.out.println("删除购物车");
				Bundle b=intent.getExtras();
				final String id=b.getString("id");
				// The row leaves the local list before the server confirms, and it is not restored
				// if the server call fails.
				deleteDate(id);
				new Thread() {
					@Override
					public void run() {
						try {
							// 网络连接
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(getNameValuePair("type", "del_shop_cart"));
							nameValuePairs
									.add(getNameValuePair("id", id));
							String retPost = HttpManager.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
							if (retPost.trim().equals("error")) {// 失败时提示，不当作成功
								postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
							}
						} catch (Exception e) {

						}
					}
				}.start();	
			} else if (s.equals("com.app.ztc_buyer_android.Additemcount")) {
				Bundle b=intent.getExtras();
				final String id=b.getString("id");
				// The count extra is the new total sent to update_shop_cart_count, not a step.
				// Increase and decrease therefore use the same request.
				final int num=b.getInt("count");
				new Thread() {
					@Override
					public void run() {
						try {
							// 网络连接
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(getNameValuePair("type", "update_shop_cart_count"));
							nameValuePairs
							.add(getNameValuePair("id", id));
							nameValuePairs
							.add(getNameValuePair("count", num+""));
							String retPost = HttpManager.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
							if (retPost.trim().equals("error")) {// 失败时提示，不当作成功
								postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
							}
						} catch (Exception e) {

						}
					}
				}.start();	
			} 
			else if (s.equals("com.app.ztc_buyer_android.Secitemcount")) {
				Bundle b=intent.getExtras();
				final String id=b.getString("id");
				final int num=b.getInt("count");
				new Thread() {
					@Override
					public void run() {
						try {
							// 网络连接
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(getNameValuePair("type", "update_shop_cart_count"));
							nameValuePairs
							.add(getNameValuePair("id", id));
							nameValuePairs
							.add(getNameValuePair("count", num+""));
							String retPost = HttpManager.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
							if (retPost.trim().equals("error")) {// 失败时提示，不当作成功
								postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
							}
						} catch (Exception e) {

						}
					}
				}.start();	
			}
			else if(s.equals("com.app.ztc_buyer_android.itemClick")){
				//点击事件
				Bundle b=intent.getExtras();
				// Opens the goods page for the id carried in the broadcast, started through the
				// activity held by MyApplication and shown without a transition animation.
				Intent i=new Intent(ShoppingCartActivity.this,GoodsDetailedActivity.class);
				i.putExtra("id", b.getString("id"));
				MyApplication.getInstance().getActivity().startActivity(i);
				MyApplication.getInstance().getActivity().overridePendingTransition(0, 0);			
			}
		}

	}
}
