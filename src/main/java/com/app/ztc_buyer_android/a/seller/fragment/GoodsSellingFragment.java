/*
 * Shows the logged-in seller's items with status 1 in a pull-to-refresh list, fetching pages of 15
 * from the server on background threads and merging them into the shared dates list without
 * duplicate ids. Worker threads report back through the main-thread handler: message 100 shows a
 * toast, 101 an alert built from a "title#message#button" string, and 110 pushes dates to the
 * adapter and stops the list spinners. Broadcasts under the goodssellingfragment actions drive
 * delete (after confirmation), refresh, share and xiajia. A successful delete or xiajia broadcasts
 * refresh back to this fragment, which reloads from page 1 with clearing.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.adapter.GoodsSellingAdapter;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.ShareTool;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.synerio.view.xlistview.XListView;
import com.synerio.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//出售中商品界面
public class GoodsSellingFragment extends BaseFragment implements
		OnClickListener, IXListViewListener {

	private View view;
	private XListView xlistview;
	private GoodsSellingAdapter adapter;
	private TextView name;
	private LinearLayout ll_empty;
	/**
	 * Shared between the worker threads and the handler; both sides lock on the list itself, and
	 * addDates relies on its caller already holding that lock.
	 */
	private ArrayList<GoodsBean> dates = new ArrayList<GoodsBean>();
	/**
	 * Each field holds only the most recently started thread of its kind and is overwritten on the
	 * next call.
	 */
	private Thread thread, deleteThread, xiajiaThread;
	/**
	 * Next page for load-more; it starts at 1, is reset by needClean and moves forward only when a
	 * full page of 15 arrives.
	 */
	private int requestPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_buyer_seller_goods, container,
				false);
		initView();
		// The first load neither clears nor prepends; the wait dialog shown next is dismissed by
		// whichever handler message arrives first.
		getInfo(false, false);
		showWaitDialog(getActivity(), null, "载入中...");
		// The matching unregister happens in onDestroy.
		registerBoradcastReceiver();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		// Tapping the empty placeholder retries the same first-page load.
		ll_empty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWaitDialog(getActivity(), null, "载入中...");
				getInfo(false, false);
			}
		});
		// Wrapped so that a failure reading the user name only leaves the header unset and setup
		// continues.
		try {
			name = (TextView) view.findViewById(R.id.name);
			name.setText(getUserinfo().getName());
		} catch (Exception e) {
		}

		xlistview = (XListView) view.findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		// Enables the footer that triggers onLoadMore.
		xlistview.setPullLoadEnable(true);
		adapter = new GoodsSellingAdapter(getActivity());
		xlistview.setAdapter(adapter);
	}

	// 读取出售中商品列表
	public void getInfo(final boolean needClean, final boolean addtop) {
		// needClean restarts paging and empties the list before the new items go in; addtop
		// instead fetches page 1 and prepends unseen items, leaving requestPage alone.
		if (needClean) {
			requestPage = 1;
		}
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_seller_item_list"));
					nameValuePairs.add(getNameValuePair("seller_id",
							getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("status", "1"));
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					// Pull-down always asks for page 1, so newest items are picked up without
					// disturbing the load-more position.
					if (addtop) {
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					} else {
						nameValuePairs.add(getNameValuePair("requestPage",
								requestPage + ""));
					}
					String retPost = HttpManager
							.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// Null, blank, "error" and "null" bodies count as a failed request and produce
					// the generic alert.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#" + getString(R.string.btn_confirm),
								101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson
									.getJSONArray("Item_list");
							synchronized (dates) {
								// Example: page 2 returns 15 items, so the next load asks for page
								// 3; if it returns 9, requestPage stays 2 and the next load-more
								// repeats page 2, with addDates dropping the ids already held.
								if (!addtop && dataJsonArray.length() == 15) {
									requestPage++;
								}
								// Clearing inside the lock means the handler never sees a
								// half-replaced list.
								if (needClean) {
									dates.clear();
								}
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject jsonObj = (JSONObject) dataJsonArray
											.opt(i);
									GoodsBean bean = JSON.parseObject(
											jsonObj.toString(), GoodsBean.class);
									addDates(needClean, bean, addtop);
								}
							}
							// Sent even for an empty result so the visibility and spinner state
							// are updated.
							handler.sendEmptyMessage(110);
						} else {
							postMsg(handler,
									getString(R.string.app_name)
											+ "#"
											+ errorMsg
											+ "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					}
				} catch (Exception e) {
					// Also reached on malformed JSON or a missing Result or Msg key; 110 stops the
					// spinners before the alert is posted.
					handler.sendEmptyMessage(110);
					postMsg(handler,
							getString(R.string.app_name)
									+ "#"
									+ getString(R.string.getinfo_error)
									+ "#" + getString(R.string.btn_confirm),
							101);
				}
			}
		});
		thread.start();
	}

	// 删除宝贝
	public void delete(final GoodsBean bean) {
		// No list change happens here; on success the refresh broadcast makes this fragment reload
		// everything from page 1.
		deleteThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs
							.add(getNameValuePair("type", "del_item"));
					nameValuePairs.add(getNameValuePair("item_id", bean.getId()));
					String retPost = HttpManager
							.posturl(nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#" + getString(R.string.btn_confirm),
								101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							Intent refreshIntent = new Intent(
									"com.app.ztc_buyer_android.goodssellingfragment_refresh");
							getActivity().sendBroadcast(refreshIntent);
						} else {
							postMsg(handler,
									getString(R.string.app_name)
											+ "#"
											+ errorMsg
											+ "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		deleteThread.start();
	}

	// 下架
	public void xiajia(final GoodsBean bean) {
		xiajiaThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"update_item_status"));
					nameValuePairs.add(getNameValuePair("id", bean.getId()));
					// Sends status 4 for this item; on success both this list and the unselling
					// list are told to refresh.
					nameValuePairs.add(getNameValuePair("status", "4"));
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#" + getString(R.string.btn_confirm),
								101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							// Toast via message 100 before the refresh broadcasts go out.
							postMsg(handler, "下架成功", 100);
							Intent refreshIntent = new Intent(
									"com.app.ztc_buyer_android.goodssellingfragment_refresh");
							getActivity().sendBroadcast(refreshIntent);
							Intent unsellingIntent = new Intent(
									"com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
							getActivity().sendBroadcast(unsellingIntent);
						} else {
							postMsg(handler,
									getString(R.string.app_name)
											+ "#"
											+ errorMsg
											+ "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		xiajiaThread.start();
	}

	/**
	 * Linear id scan drops any bean whose id is already present, for both prepend and append.
	 * Prepending each new item at index 0 reverses server order: new items a, b, c end up as c, b,
	 * a at the top. Each added item also posts a 110 refresh.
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
	 * Created on the fragment's thread, so handleMessage runs on the UI thread; every message
	 * first dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dismissWaitDialog();
			String content = null;
			String[] contents = null;

			switch (msg.what) {
			case 100:
				content = (String) msg.obj;
				Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				content = (String) msg.obj;
				// The payload must hold at least two '#' separators, giving title, message and
				// button text in that order.
				contents = content.split("#");
				String title = contents[0];
				String _content = contents[1];
				String btn0 = contents[2];
				CommonUI.SetAlert(title, _content, btn0, getActivity());
				break;
			case 110:
				// The list view is hidden whenever dates is empty, including after a failed first
				// load.
				if (dates.size() == 0) {
					xlistview.setVisibility(View.GONE);
				} else {
					xlistview.setVisibility(View.VISIBLE);
				}

				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				synchronized (dates) {
					// The adapter receives the same list instance, read under the lock.
					adapter.setList(dates);
				}
				break;
			default:
				break;
			}
		};
	};

	// 注册广播
	public void registerBoradcastReceiver() {
		// These four actions are the only ones onReceive handles.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.goodssellingfragment_delete");
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.goodssellingfragment_refresh");
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.goodssellingfragment_share");
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.goodssellingfragment_xiajia");

		// 注册广播
		CommonUI.registerReceiverNotExported(getActivity(), mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Delete goes through a confirmation dialog and calls delete only from the positive button;
	 * xiajia runs at once without confirmation.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.app.ztc_buyer_android.goodssellingfragment_delete")) {
				final GoodsBean bean = (GoodsBean) intent
						.getSerializableExtra("bean");
				try {
					final MyAlertDialog dialog = new MyAlertDialog(
							getActivity());
					dialog.setTitle("提示");
					dialog.setMessage("确定删除该宝贝？");
					dialog.setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setPositiveButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							delete(bean);
							dialog.dismiss();
						}
					});
					WindowManager windowManager = getActivity()
							.getWindowManager();
					LayoutParams params = dialog.getWindow().getAttributes();
					Display display = windowManager.getDefaultDisplay();
					Window dialogWindow = dialog.getWindow();
					// At a display width of 1080 px the dialog becomes 864 px wide.
					params.width = (int) (display.getWidth() * 0.8); // 设置对话框的宽度为屏幕的0.8
					dialogWindow.setAttributes(params);
					dialog.show();
				} catch (Exception e) {
				}
			} else if (action
					.equals("com.app.ztc_buyer_android.goodssellingfragment_refresh")) {
				System.out.println("出售中商品收到刷新广播");
				// Full reload: page counter reset and list cleared before the first page arrives.
				getInfo(true, false);
			} else if (action
					.equals("com.app.ztc_buyer_android.goodssellingfragment_share")) {
				// Share text and link are fixed values, not taken from the intent.
				new ShareTool(getActivity(), getActivity()).share("测试测试",
						"http://www.baidu.com");
			} else if (action
					.equals("com.app.ztc_buyer_android.goodssellingfragment_xiajia")) {
				final GoodsBean bean = (GoodsBean) intent
						.getSerializableExtra("bean");
				xiajia(bean);
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Pull-down fetches page 1 and prepends only items not already listed.
		getInfo(false, true);
	}

	@Override
	public void onLoadMore() {
		// Appends the page at requestPage; duplicates are filtered by id.
		getInfo(false, false);
	}
}
