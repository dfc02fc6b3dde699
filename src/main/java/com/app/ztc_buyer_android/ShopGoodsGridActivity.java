/*
 * Shows a grid of one shop's goods and fetches them in pages of 15 from the server, filtered by
 * the intent's category list and shop id and by an optional keyword. The server sorts them by a
 * code picked from a dropdown tab or from a separate sales button. getInfo builds the POST
 * parameters on a background thread and parses "Item_list" into GoodsBean objects. It then posts
 * to the UI handler, which merges them into dates with duplicate ids skipped. Message 110 hands
 * the list to the adapter and ends the pull-refresh animations. Failures travel as a
 * "title#message#button" string in message 101 and are shown as an alert.
 */
package com.app.ztc_buyer_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.adapter.ShopDetailedAllAdapter;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.ExpandTabView;
import com.app.ztc_buyer_android.view.MyGridView;
import com.app.ztc_buyer_android.view.PullToRefreshView;
import com.app.ztc_buyer_android.view.ViewLeft;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoodsGridActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ScrollView scrollview;
	private MyGridView gridview;
	private ShopDetailedAllAdapter adapter;
	private LinearLayout backBtn;
	private LinearLayout ll_more;
	private Button btn_xlyx;
	private ExpandTabView expandtab_view;
	private ViewLeft viewLeft1;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Sort code sent to the server: "0" to "2" come from the three dropdown labels in onRefresh,
	 * and "3" comes from the sales button.
	 */
	private String sort = "0";
	/**
	 * Accumulated goods shown in the grid; it is cleared and filled only inside the handler's
	 * Runnable, and the adapter is given this same list.
	 */
	private ArrayList<GoodsBean> dates = new ArrayList<GoodsBean>();
	/**
	 * Next page to request: reset to 1 on a clean reload, and advanced only when a full page of 15
	 * items arrives.
	 */
	private int requestPage = 1;
	private EditText searchkey;
	private Thread tuijianThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopgoodsgrid);
		initView();
		initExpand();
		initFind();
		// The first load neither clears nor resets the page, so it appends page 1 to the empty
		// list.
		getInfo(false, false);
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnRefresh(false);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		gridview = (MyGridView) findViewById(R.id.gridview);
		adapter = new ShopDetailedAllAdapter(this);
		gridview.setAdapter(adapter);
		btn_xlyx = (Button) findViewById(R.id.btn_xlyx);
		btn_xlyx.setBackgroundColor(getResources().getColor(R.color.white));
		btn_xlyx.setTextColor(getResources().getColor(R.color.main_gray));
		btn_xlyx.setPadding(0, 20, 0, 20);
		btn_xlyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The sales button closes any open dropdown, sets sort "3", shows itself as
				// selected, clears the tab toggle state and reloads from page 1.
				expandtab_view.onPressBack();
				sort = "3";
				btn_xlyx.setBackgroundColor(getResources().getColor(
						R.color.main_color));
				btn_xlyx.setTextColor(getResources().getColor(R.color.white));
				btn_xlyx.setPadding(0, 20, 0, 20);
				expandtab_view.cleanToggleButtonStatus();
				getInfo(true, false);
			}
		});
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {

			}
		});
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	private void initFind() {
		searchkey = (EditText) findViewById(R.id.searchkey);
		// Prefilling the keyword makes the first getInfo call send it as "content".
		if (getIntent().getStringExtra("searchkey") != null) {
			searchkey.setText(getIntent().getStringExtra("searchkey"));
		}
		searchkey
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only events carrying the Enter key trigger a search; IME actions
						// delivered with a null event return false and fall through to default
						// handling.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							search();
							return true;
						}
						return false;
					}
				});
	}

	private void initExpand() {
		ArrayList<String> mTextArray = new ArrayList<String>();
		expandtab_view = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLeft1 = new ViewLeft(this);
		mTextArray.add("综合排序");
		mTextArray.add("价格从低到高");
		mTextArray.add("价格从高到低");
		viewLeft1.setItems(mTextArray);

		// This second list supplies the tab titles, while viewLeft1 is the only popup registered
		// in mViewArray.
		mTextArray = new ArrayList<String>();

		mTextArray.add("综合排序");
		mTextArray.add("销量优先");

		mViewArray.add(viewLeft1);

		expandtab_view.setValue(mTextArray, mViewArray);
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
	 * Maps the chosen label to a sort code; a label matching none of the three leaves sort
	 * unchanged. Either way the sales button is drawn unselected and page 1 is reloaded with the
	 * list cleared.
	 */
	private void onRefresh(View view, String showText) {
		expandtab_view.onPressBack();
		int position = getPositon(view);
		if (position >= 0
				&& !expandtab_view.getTitle(position).equals(showText)) {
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
	 * Matches by reference. It returns -1 when the view is not registered, and onRefresh then
	 * skips the title update.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only btn_search is handled; clicks from any other id do nothing.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			search();
			break;
		}
	}

	public void search() {
		// Only a truly empty field is rejected; text of spaces alone passes, and getInfo then
		// sends no "content" because it trims.
		if (searchkey.getText().toString().equals("")) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			getInfo(true, false);
		}
	}

	/**
	 * needClean resets the page to 1 and clears dates before the merge. addtop always requests
	 * page 1, inserts new items at the front and leaves requestPage untouched.
	 */
	public void getInfo(final boolean needClean, final boolean addtop) {
		if (needClean) {
			requestPage = 1;
		}
		tuijianThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_sellercat_item_list"));
					nameValuePairs.add(getNameValuePair("sort", sort));
					if (getIntent().getStringExtra("itemcat_id_list") != null) {
						nameValuePairs.add(getNameValuePair("itemcat_id_list",
								getIntent().getStringExtra("itemcat_id_list")));
					}
					if (getIntent().getStringExtra("shop_id") != null) {
						nameValuePairs.add(getNameValuePair("shop_id",
								getIntent().getStringExtra("shop_id")));
					}
					if (!searchkey.getText().toString().trim().equals("")) {
						nameValuePairs.add(getNameValuePair("content",
								searchkey.getText().toString().trim()));
					}
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					if (addtop) {
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					} else {
						nameValuePairs.add(getNameValuePair("requestPage",
								requestPage + ""));
					}

					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson
									.getJSONArray("Item_list");
							// Example: requesting page 1 returns 15 items, so requestPage becomes
							// 2. If it returns 9, it stays 1 and the next footer pull asks for
							// page 1 again; addDates drops the repeats by id.
							if (!addtop && dataJsonArray.length() == 15) {
								requestPage++;
							}
							final ArrayList<GoodsBean> beans = new ArrayList<GoodsBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray
										.opt(i);
								GoodsBean bean = JSON.parseObject(
										jsonObj.toString(), GoodsBean.class);
								beans.add(bean);
							}
							// The merge runs on the handler's thread, so dates is only changed
							// there and the worker thread only builds the local beans list.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (needClean) {
										dates.clear();
									}
									for (GoodsBean item : beans) {
										addDates(item, addtop);
									}
									handler.sendEmptyMessage(110);
								}
							});
						} else {
							// The server's Msg becomes the alert body; the handler splits on "#"
							// to get title, message and button text.
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					} else {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					// Any exception, including JSON parse errors, shows its message as the alert
					// body.
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}

			}
		});
		tuijianThread.start();
	}

	/**
	 * Skips a bean whose id equals one already in dates, by a linear scan. With addtop each bean
	 * goes to index 0, so a batch A, B ends up in the order B, A.
	 */
	public void addDates(GoodsBean bean, boolean addtop) {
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its code, first dismisses any wait dialog.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String str = (String) msg.obj;
				Toast.makeText(ShopGoodsGridActivity.this, str,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				str = (String) msg.obj;
				String[] arg = str.split("#");
				String title = arg[0];
				String msgg = arg[1];
				String button = arg[2];
				CommonUI.SetAlert(title, msgg, button, ShopGoodsGridActivity.this);
				break;
			case 110:
				// An empty list hides the whole scroll view rather than showing an empty grid.
				if (dates.size() == 0) {
					scrollview.setVisibility(View.GONE);
				} else {
					scrollview.setVisibility(View.VISIBLE);
				}
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				adapter.setList(dates);
				break;
			}
		}

	};

	/**
	 * A footer pull fetches requestPage without clearing, appending the next page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getInfo(false, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only re-renders the current list and ends the refresh animation; no
		// request is made.
		handler.sendEmptyMessage(110);
	}
}
