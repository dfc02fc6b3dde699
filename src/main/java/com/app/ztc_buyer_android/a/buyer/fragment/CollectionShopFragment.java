/*
 * Shows the signed-in user's favorite shops in a pull-to-refresh list and keeps that list in step
 * with the server. Network calls run on a lazily created single-thread pool. The worker parses the
 * JSON, then hands the shops to the main-thread handler, which merges them into dates and sends
 * message 110 to redraw. Failures come back as message 101, an alert text joined with "#".
 * Broadcasts with the refresh or delete action start a full reload, or a server-side removal
 * followed by a reload; the receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.app.ztc_buyer_android.a.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.ShopDetailedActivity;
import com.app.ztc_buyer_android.a.buyer.adapter.CollectionShopAdapter;
import com.app.ztc_buyer_android.bean.ShopBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.synerio.view.xlistview.XListView;
import com.synerio.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：收藏店铺
 */

@SuppressLint("HandlerLeak")
public class CollectionShopFragment extends BaseFragment implements OnClickListener,IXListViewListener {
	private View view;
	private CollectionShopAdapter adapter;

	private TextView name;
	private XListView xlistview;

	/**
	 * Created on first use by getInfo or delete_shoucang and shared by both, so requests run one
	 * at a time in submission order.
	 */
	private ExecutorService pool = null;
	/**
	 * Next 1-based page that load-more asks for; a clearing reload resets it to 1, and it only
	 * advances after a full page of 15.
	 */
	private int requestPage = 1;
	private LinearLayout ll_empty;

	/**
	 * Backing list for the adapter and the source for item clicks; getInfo changes it only inside
	 * a runnable posted to the handler, so on the main thread.
	 */
	private ArrayList<ShopBean> dates = new ArrayList<ShopBean>();

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Each message closes the wait dialog first, including 110, so a finished load always
			// clears the "获取中" dialog that getInfo may have opened.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String err = (String) msg.obj;
				Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				// 格式：标题#内容#按钮文字
				String msgstr = (String) msg.obj;
				// Indexes 0 to 2 are read, so the text needs at least three "#"-separated parts;
				// the builders in getInfo and delete_shoucang join app name, message and confirm
				// label this way.
				String[] info1 = msgstr.split("#");

				String title1 = info1[0];
				String info2 = info1[1];
				String button = info1[2];

				CommonUI.SetAlert(title1, info2, button, getActivity());
				break;
			case 110:
				// An empty result hides the list entirely instead of showing an empty list.
				if(dates.size() == 0) {
					xlistview.setVisibility(View.GONE);
				} else {
					xlistview.setVisibility(View.VISIBLE);
				}
				// Stops both refresh and load-more spinners whichever gesture started the request,
				// since the message does not say which one did.
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_collection, container, false);
		// Registered before the first load so a refresh or delete broadcast is caught while the
		// view exists; it is paired with the unregister in onDestroy.
		registerBoradcastReceiver();
		initView();
		// First load clears the list, shows the wait dialog and starts from page 1.
		getInfo(true, false);
		return view;
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initView() {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		// An empty listener still makes the view clickable, so taps on the empty-state layout are
		// consumed and do nothing.
		ll_empty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		name = (TextView) view.findViewById(R.id.name);
		name.setText(getUserinfo().getName());
		xlistview = (XListView) view.findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		adapter = new CollectionShopAdapter(getActivity());
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), ShopDetailedActivity.class);
				// Adapter positions are offset by one from dates, so position 1 opens dates index
				// 0.
				intent.putExtra("shop_id", dates.get(arg2-1).getId());
				intent.putExtra("shop_nick", dates.get(arg2-1).getNick());
				getActivity().startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * @methods: onRefresh
	 * 
	 * @description:刷新
	 */

	@Override
	public void onRefresh() {
		// Pull-down asks for page 1 without clearing, leaving requestPage unchanged; shops not yet
		// listed are put at the top.
		getInfo(false,true);
	}
	/**
	 * @methods: onLoadMore
	 * 
	 * @description:加载更多
	 */
	@Override
	public void onLoadMore() {
		// Load-more requests the current requestPage and appends shops whose ids are not already
		// listed.
		getInfo(false,false);
	}
	/**
	 * @methods: registerBoradcastReceiver
	 * 
	 * @description: 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.collectionshopfragment." + "refresh");
		myIntentFilter.addAction("com.app.ztc_buyer_android.collectionshopfragment." + "delete");
		// 注册广播
		CommonUI.registerReceiverNotExported(getActivity(), mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A refresh broadcast gives the same clearing reload as the first load.
			if (action.equals("com.app.ztc_buyer_android.collectionshopfragment." + "refresh")) {
				getInfo(true,false);
			} else if(action.equals("com.app.ztc_buyer_android.collectionshopfragment." + "delete")) {
				// The "id" extra is passed to the server as the favorite id to delete.
				String id = intent.getStringExtra("id");
				delete_shoucang(id);
			}
		}
	};
	/**
	 * 
	 * 删除收藏
	 */
	public void delete_shoucang(final String tag_id){
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {

					/**
					 * 参数
					 */
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "del_favorite"));
					nameValuePairs.add(getNameValuePair("id", tag_id));
					// 提交
					String result = HttpManager.posturl(nameValuePairs,"https://api.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" reply counts as a failed fetch and shows
					// the getinfo_error alert.
					if (result != null && !result.trim().equals("error")&& !result.trim().equals("")&& !result.trim().equals("null")) {
						JSONObject json;
						json = new JSONObject(result);
						String ret = json.getString("Result");
						String msg = json.getString("Msg");

						if (ret.equals("ok")) {
							// After a successful delete the whole list is reloaded from page 1
							// rather than removing the row locally.
							getInfo(true,false);
						} else {
							// 弹出提示
							StringBuffer buffer = new StringBuffer();
							buffer.append(getString(R.string.app_name)).append("#");
							buffer.append(msg).append("#")
									.append(getString(R.string.btn_confirm));
							postMsg(handler, buffer.toString(), 101);
						}
					} else {
						// 弹出提示
						StringBuffer buffer = new StringBuffer();
						buffer.append(getString(R.string.app_name)).append("#");
						buffer.append(getString(R.string.getinfo_error))
								.append("#")
								.append(getString(R.string.btn_confirm));
						postMsg(handler, buffer.toString(), 101);
					}
				} catch (Exception e) {
					// 弹出提示
					StringBuffer buffer = new StringBuffer();
					buffer.append(getString(R.string.app_name)).append("#");
					buffer.append(e.getMessage()).append("#")
							.append(getString(R.string.btn_confirm));
					postMsg(handler, buffer.toString(), 101);
				}

			}
		});
	}
	/**
	 * 获取收藏店铺列表
	 * 
	 */
	public void getInfo(final boolean needClean,final boolean addtop) {
		// Only a clearing load shows the dialog and rewinds paging; refresh and load-more keep
		// their own spinners and the current page.
		if (needClean) {
			showWaitDialog(getActivity(), null, "获取中");
			requestPage = 1;
		}
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					/**
					 * 参数
					 */
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_favorite_shop_list"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					if (addtop){
						nameValuePairs.add(getNameValuePair("requestPage",
								"1"));
					}else {
						nameValuePairs.add(getNameValuePair("requestPage",
								requestPage + ""));
					}
					// 提交
					String result = HttpManager.posturl(nameValuePairs,
							"https://api.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (result != null && !result.trim().equals("error")
							&& !result.trim().equals("")
							&& !result.trim().equals("null")) {
						JSONObject json;
						json = new JSONObject(result);
						String ret = json.getString("Result");
						String msg = json.getString("Msg");

						if (ret.equals("ok")) {
							JSONArray jsonary = json.getJSONArray("Shop_list");
							// 返回满页时才翻到下一页
							if (!addtop){
								// A short page leaves requestPage as it is, so the next load-more
								// fetches the same page again. For example, 15 shops move the page
								// from 1 to 2, but 7 keep it at 2, and addDates drops the repeats
								// by id.
								if (jsonary.length() == 15) {
									requestPage++;
								}
							}
							// Parsing happens off the main thread into a local list; dates is only
							// touched in the posted runnable.
							final ArrayList<ShopBean> fetched = new ArrayList<ShopBean>();
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = (JSONObject) jsonary.opt(i);
								ShopBean shopinfo = JSON.parseObject(jsonobj.toString(), ShopBean.class);
								shopinfo.setArea_path_name(getAreaNameWithSpace2(shopinfo.getArea_path()));
								fetched.add(shopinfo);
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Clearing happens inside the same main-thread runnable as the
									// inserts, so the adapter never sees a half-filled list.
									if (needClean) {
										dates.clear();
									}
									for (ShopBean shopinfo : fetched) {
										addDates(needClean,shopinfo,addtop);
									}
									handler.sendEmptyMessage(110);
								}
							});
						} else {
							// 弹出提示
							StringBuffer buffer = new StringBuffer();
							buffer.append(getString(R.string.app_name)).append("#");
							buffer.append(msg).append("#")
									.append(getString(R.string.btn_confirm));
							postMsg(handler, buffer.toString(), 101);
						}
					} else {
						// 弹出提示
						StringBuffer buffer = new StringBuffer();
						buffer.append(getString(R.string.app_name)).append("#");
						buffer.append(getString(R.string.getinfo_error))
								.append("#")
								.append(getString(R.string.btn_confirm));
						postMsg(handler, buffer.toString(), 101);
					}
				} catch (Exception e) {
					// 弹出提示
					StringBuffer buffer = new StringBuffer();
					buffer.append(getString(R.string.app_name)).append("#");
					buffer.append(e.getMessage()).append("#")
							.append(getString(R.string.btn_confirm));
					postMsg(handler, buffer.toString(), 101);
					// A failed load also sends 110 so the pull spinners stop even though no data
					// arrived.
					handler.sendEmptyMessage(110);
				}
			}
		});
	}
	/**
	 * 按店铺id去重后加入列表
	 */
	public void addDates(boolean needClean,ShopBean shopinfo,boolean addtop){
		boolean add = true;
		// Linear scan by shop id, so merging n fetched shops into m listed ones costs about n×m
		// comparisons.
		for (int i=0; i<dates.size(); i++) {
			if (dates.get(i).getId().equals(shopinfo.getId())) {
				add = false;
			}
		}
		if(add) {
			if(addtop) {
				// Each new shop goes to index 0, so new shops from one fetch end up in reverse
				// order: fetched A then B gives B, A at the top.
				dates.add(0, shopinfo);
				handler.sendEmptyMessage(110);
			} else {
				dates.add(shopinfo);
				handler.sendEmptyMessage(110);
			}
		}
	}
}
