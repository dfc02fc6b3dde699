/*
 * Searches goods by keyword and shows the results page by page in a pull-to-refresh list. Sorting
 * comes from a drop-down tab or a sales-first button, and broadcast requests add goods to the
 * shopping cart. Each UI event sets the shared `sort` code or the keyword and then calls getInfo.
 * getInfo posts the query on a worker thread and parses the JSON reply into GoodsBean objects. It
 * hands them to the main thread, where addDates merges them into `dates` by id and message 110
 * redraws the list. Failures become message 101, a "#"-joined title, message and button text shown
 * as an alert.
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

public class GoodsListSearchActivity extends BaseActivity implements XListView.IXListViewListener {

	private ExpandTabView expandtab_view;
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private ViewLeft viewLeft1;
	private XListView xlistview;
	/**
	 * Loaded goods in display order, kept free of repeated ids by addDates; written and read only
	 * in code that runs on the main thread through `handler`.
	 */
	private ArrayList<GoodsBean> dates = new ArrayList<GoodsBean>();
	private GoodsListAdapter adapter;
	private Thread thread;
	/**
	 * Next page for load-more. getInfo resets it to 1 on a clean load, and it advances only after
	 * a full page arrives.
	 */
	private int requestPage = 1;
	/**
	 * Sort code sent as the "sort" parameter: "0" combined, "1" price ascending, "2" price
	 * descending (all from onRefresh), "3" sales first (from btn_xlyx).
	 */
	private String sort = new String("0");
	private Button btn_xlyx;

	private LinearLayout ll_more;
	private LinearLayout ll_gwc;
	private LinearLayout backBtn;

	private EditText searchkey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);
		// Paired with the unregisterReceiver call in onDestroy.
		registerBoradcastReceiver();

		initView();
		initExpand();
		initFind();
		// Must run after initFind, because getInfo reads the keyword from `searchkey`, which
		// initFind assigns and prefills.
		getInfo(true, false);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private LinearLayout ll_empty;

	private void initView() {
		btn_xlyx = (Button) findViewById(R.id.btn_xlyx);
		// White background with gray text is the unselected look; onRefresh restores it when a
		// drop-down sort replaces sort "3".
		btn_xlyx.setBackgroundColor(getResources().getColor(R.color.white));
		btn_xlyx.setTextColor(getResources().getColor(R.color.main_gray));
		btn_xlyx.setPadding(0, 20, 0, 20);
		btn_xlyx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes any open drop-down, switches to sort "3" with highlighted styling, clears
				// the tab toggle and reloads from page 1.
				expandtab_view.onPressBack();
				sort = "3";
				btn_xlyx.setBackgroundColor(getResources().getColor(R.color.main_color));
				btn_xlyx.setTextColor(getResources().getColor(R.color.white));
				btn_xlyx.setPadding(0, 20, 0, 20);
				expandtab_view.cleanToggleButtonStatus();
				getInfo(true, false);
			}
		});
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_empty.setOnClickListener(new View.OnClickListener() {

			// Registering a listener makes the view clickable, so taps on it are consumed without
			// any action.
			@Override
			public void onClick(View v) {

			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		// Enables the footer, whose pull triggers onLoadMore.
		xlistview.setPullLoadEnable(true);
		adapter = new GoodsListAdapter(this);
		xlistview.setAdapter(adapter);

		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ll_gwc = (LinearLayout) findViewById(R.id.ll_gwc);
		ll_gwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no logged-in user, the cart button opens the login screen without a
				// transition animation instead of the cart.
				if (MyApplication.getInstance().getUserinfo() == null) {
					Intent intent = new Intent(GoodsListSearchActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				} else {
					Intent intent = new Intent(GoodsListSearchActivity.this, ShoppingCartLocalActivity.class);
					startActivity(intent);
				}
			}
		});

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListSearchActivity.this.finish();
				GoodsListSearchActivity.this.overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * 初始化筛选控件
	 */
	private void initExpand() {
		// One ViewLeft drop-down carries the three sort choices, and `groups` supplies the tab
		// titles.
		ArrayList<String> mTextArray = new ArrayList<String>();
		expandtab_view = (ExpandTabView) findViewById(R.id.expandtab_view);

		ArrayList<String> groups = new ArrayList<String>();

		viewLeft1 = new ViewLeft(this);

		// 下拉选项
		mTextArray.clear();
		mTextArray.add("综合排序");
		mTextArray.add("价格从低到高");
		mTextArray.add("价格从高到低");
		viewLeft1.setItems(mTextArray);

		// 标签标题
		groups.clear();
		groups.add("综合排序");
		groups.add("销量优先");

		mViewArray.add(viewLeft1);
		expandtab_view.setValue(groups, mViewArray);
		initListener();
		expandtab_view.setToggleButtonStatus(0);

	}

	/**
	 * 设置筛选选择监听
	 */
	private void initListener() {
		viewLeft1.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewLeft1, showText);
			}

		});
	}

	/**
	 * Closes the drop-down, shows the picked text as the tab title and maps it to a sort code, for
	 * example "价格从高到低" gives sort "2". Text matching none of the three options leaves `sort` as it
	 * was. It then unhighlights the sales button and reloads from page 1.
	 */
	private void onRefresh(View view, String showText) {
		expandtab_view.onPressBack();
		int position = getPositon(view);
		// getPositon returns -1 for a view not in mViewArray, and then the title is left alone.
		if (position >= 0 && !expandtab_view.getTitle(position).equals(showText)) {
			expandtab_view.setTitle(showText, position);
		}
		if (showText.equals("综合排序")) {
			sort = "0";
			expandtab_view.setToggleButtonStatus(0);
		} else if (showText.equals("价格从低到高")) {
			sort = "1";
			expandtab_view.setToggleButtonStatus(0);
		} else if (showText.equals("价格从高到低")) {
			sort = "2";
			expandtab_view.setToggleButtonStatus(0);
		}
		btn_xlyx.setBackgroundColor(getResources().getColor(R.color.white));
		btn_xlyx.setTextColor(getResources().getColor(R.color.main_gray));
		btn_xlyx.setPadding(0, 20, 0, 20);
		getInfo(true, false);
	}

	/**
	 * Compares by reference, not equals, and returns the first matching index or -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void initFind() {
		searchkey = (EditText) findViewById(R.id.searchkey);
		// Prefills the keyword passed by the launching screen under the "searchkey" extra.
		if (getIntent().getStringExtra("searchkey") != null) {
			searchkey.setText(getIntent().getStringExtra("searchkey"));
		}
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Reacts only to a real Enter key event. An IME action that arrives with a null
				// event returns false and gets default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					GoodsListSearchActivity.this.search();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * 通用于xml中的点击事件
	 * 
	 * @param view
	 */
	public void myClick(View view) {
		// Called through an onClick attribute in the layout; only btn_search is handled.
		switch (view.getId()) {
		case R.id.btn_search:
			search();
			break;
		}
	}

	public void search() {
		// Only an exactly empty field is rejected. A keyword of spaces passes here and getInfo
		// sends it trimmed.
		if (searchkey.getText().toString().equals("")) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			getInfo(true, false);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-down: always asks for page 1 and prepends any items not yet shown, leaving
		// requestPage unchanged.
		getInfo(false, true);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Pull-up: asks for requestPage and appends new items.
		getInfo(false, false);
	}

	public void getInfo(final boolean needClean, final boolean addtop) {
		if (needClean) {
			showWaitDialog(GoodsListSearchActivity.this, null, "获取中");
			requestPage = 1;
		}
		// Captures the page at call time, so the worker and the later page advance both use this
		// value even if requestPage changes meanwhile.
		final int page = requestPage;
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_seach_item_list"));
					nameValuePairs.add(getNameValuePair("sort", sort));
					// The keyword is read on the worker thread when the request is built, not when
					// getInfo is called.
					nameValuePairs.add(getNameValuePair("content", searchkey.getText().toString().trim()));
					// Page size is 15. The page-advance check below depends on this same number.
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					if (addtop) {
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					} else {
						nameValuePairs.add(getNameValuePair("requestPage", new StringBuilder(String.valueOf(page)).toString()));
					}
					String retPost = HttpManager.posturl(nameValuePairs, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" body counts as a failed fetch.
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")) {
						postMsg(handler, new StringBuilder(getString(R.string.app_name)).append("#").append(getString(R.string.getinfo_error)).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
					} else {
						// getString throws if "Result" or "Msg" is missing, and that lands in the
						// catch block below.
						JSONObject dataJson = new JSONObject(retPost);
						final String ret = dataJson.getString("Result");
						final String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson.getJSONArray("Item_list");
							final int count = dataJsonArray.length();
							final ArrayList<GoodsBean> beans = new ArrayList<GoodsBean>();
							for (int i = 0; i < count; i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								// Each item object is re-serialized and bound to GoodsBean by
								// fastjson.
								beans.add(JSON.parseObject(jsonObj.toString(), GoodsBean.class));
							}
							// The merge runs on the main thread so that `dates` and the adapter
							// are touched only there.
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Advances only after a full page outside pull-down. If page 2
									// returns 15 items, requestPage becomes 3. If it returns 9,
									// requestPage stays 2, the next load-more asks for page 2
									// again, and addDates drops the repeats.
									if (!addtop && count == 15) {
										requestPage = page + 1;
									}
									// Clearing inside the posted runnable keeps the old list on
									// screen until the new data arrives.
									if (needClean) {
										dates.clear();
									}
									for (GoodsBean bean : beans) {
										addDates(needClean, bean, addtop);
									}
									// Sent even when no beans came back, so the refresh and
									// load-more indicators stop and the empty-list visibility is
									// updated.
									handler.sendEmptyMessage(110);
								}
							});
						} else {
							postMsg(handler, new StringBuilder(getString(R.string.app_name)).append("#").append(errorMsg).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, new StringBuilder(getString(R.string.app_name)).append("#").append(getString(R.string.getinfo_error)).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
					// Also stops the list indicators after a failure.
					handler.sendEmptyMessage(110);
				}

			}
		});
		thread.start();
	}

	/**
	 * Scans the whole list for a matching id and skips the bean if found. Otherwise addtop inserts
	 * it at the front and anything else appends it. Each insertion queues its own message 110.
	 */
	public void addDates(boolean needClean, GoodsBean bean, boolean addtop) {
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

	/**
	 * Created as a field initializer while the activity is constructed, so its messages are
	 * handled on the main thread. Every message first dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 110:
				// Hides the list when there is nothing to show.
				if (dates.size() == 0) {
					xlistview.setVisibility(View.GONE);
				} else {
					xlistview.setVisibility(View.VISIBLE);
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;
			// 错误信息
			case 100:
				String errorMsg = (String) msg.obj;
				Toast.makeText(GoodsListSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				String alertMsg = (String) msg.obj;
				// Splits the payload built by the callers, title#message#button, into three parts
				// in that order.
				String[] strarr = alertMsg.split("#");
				String title = strarr[0];
				String message = strarr[1];
				String btnText = strarr[2];
				CommonUI.SetAlert(title, message, btnText, GoodsListSearchActivity.this);
				break;
			// A successful cart add shows a toast and broadcasts the refresh action for the
			// shopping cart screen.
			case 102:
				Toast.makeText(GoodsListSearchActivity.this, "亲,商品已经添加到购物车", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("com.app.ztc_buyer_android.shoppingcartactivity.refresh");
				sendBroadcast(intent);
				break;
			default:
				break;
			}

		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the add-to-cart action is handled. The GoodsBean travels as the serializable
			// "bean" extra.
			if (action.equals("com.app.ztc_buyer_android.goodslistactivity.add_gwc")) {
				GoodsBean bean = (GoodsBean) intent.getSerializableExtra("bean");
				add_gwc(bean);
			}
		}

	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only the add-to-cart action is registered, through the helper that registers the
		// receiver as not exported.
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodslistactivity.add_gwc");
		// 注册广播
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Created on the first cart add. Its single thread runs the additions one at a time, in the
	 * order they are received.
	 */
	ExecutorService pool = null;

	/**
	 * Posts an add_shop_cart request for one unit of the item at its listed price. On success it
	 * sends message 102, and on any failure it sends an alert through message 101.
	 */
	public void add_gwc(final GoodsBean bean) {
		if (pool == null) {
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
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")) {
						postMsg(handler, new StringBuilder(getString(R.string.app_name)).append("#").append(getString(R.string.getinfo_error)).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						final String ret = dataJson.getString("Result");
						final String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							handler.sendEmptyMessage(102);
						} else {
							postMsg(handler, new StringBuilder(getString(R.string.app_name)).append("#").append(errorMsg).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, new StringBuilder(getString(R.string.app_name)).append("#").append(getString(R.string.getinfo_error)).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first tries to close an open drop-down. Only when none was open does the
			// activity finish without a transition animation.
			if (!expandtab_view.onPressBack()) {
				finish();
				GoodsListSearchActivity.this.overridePendingTransition(0, 0);
			}

			return false;

		} else {
			return false;
		}

	}

}
