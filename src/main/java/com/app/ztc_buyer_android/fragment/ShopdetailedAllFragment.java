/*
 * Shows one shop's name, a paged grid of its items and a toggle for its shoucang state, all taken
 * from the ShopBean passed in the fragment arguments under "bean". Network calls run off the UI
 * thread. Item pages are loaded on a new Thread for each call, and add and delete requests run on
 * a single-thread pool that is created on first use. Worker threads do not touch views, dates or
 * requestPage directly; results come back through handler. Code 100 shows a toast, 101 shows a
 * "title#message#button" alert, 110 redraws the grid, and 1002 and 1003 flip the toggle label.
 * onCreateView must run first, since it sets view and bean, which the rest of the code reads.
 */
package com.app.ztc_buyer_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.LoginActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.ShopDetailedAllAdapter;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.bean.ShopBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.MyGridView;
import com.app.ztc_buyer_android.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopdetailedAllFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private View view;
	private TextView shop_nick;
	private PullToRefreshView mPullToRefreshView;
	private ScrollView scrollview;
	private MyGridView gridview;
	private ShopDetailedAllAdapter adapter;
	private LinearLayout ll_shoucang;
	private TextView tv_shoucang;

	/**
	 * Holds the most recently started item-loading thread; each getTuijian call replaces it.
	 */
	private Thread tuijianThread;

	private ShopBean bean;
	/**
	 * Items shown in the grid, kept unique by id; after creation it is only changed on handler's
	 * thread.
	 */
	private ArrayList<GoodsBean> dates = new ArrayList<GoodsBean>();
	/**
	 * Next page number for footer loads; starts at 1 and advances only when a page comes back
	 * full.
	 */
	private int requestPage = 1;
	/**
	 * Fixed at one thread, so add and delete requests run one at a time in the order they were
	 * submitted.
	 */
	private ExecutorService pool = null;
	/**
	 * These codes are distinct from 100, 101 and 110 so that handler's switch can tell them apart.
	 */
	public static final int UNSHOUCANG_OK = 1003;
	public static final int SHOUCANG_OK = 1002;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopdetailed_all, container,
				false);
		// The "bean" argument must be a ShopBean; initView and every request read it.
		bean = (ShopBean) getArguments().getSerializable("bean");
		initView();
		// The first load requests page 1, appends the items and does not clear anything.
		getTuijian(false, false);
		return view;
	}

	private void initView() {
		shop_nick = (TextView) view.findViewById(R.id.shop_nick);
		shop_nick.setText(bean.getNick());
		
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnRefresh(false);

		scrollview = (ScrollView) view.findViewById(R.id.scrollview);

		gridview = (MyGridView) view.findViewById(R.id.gridview);
		adapter = new ShopDetailedAllAdapter(getActivity());
		gridview.setAdapter(adapter);

		ll_shoucang = (LinearLayout) view.findViewById(R.id.ll_shoucang);
		tv_shoucang = (TextView) view.findViewById(R.id.tv_shoucang);

		// An empty favorite id means the shop is not saved yet; the label text set here is the
		// state that the click listener later branches on.
		if (bean.getUser_favorite_id().equals("")) {
			tv_shoucang.setText("收藏");
		} else {
			tv_shoucang.setText("已收藏");
		}

		ll_shoucang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				// Without user info, the listener shows a toast and opens LoginActivity instead of
				// sending a request, because add_shoucang needs getUserinfo().getId().
				if (getUserinfo() == null) {
					postMsg(handler, "还未登陆", 100);
					Intent mIntent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(mIntent);
				} else {
					// The branch is chosen by the label text, which changes only when SHOUCANG_OK
					// or UNSHOUCANG_OK reaches handler.
					if (tv_shoucang.getText().toString().equals("已收藏")) {
						delete_shoucang(bean.getUser_favorite_id());
					} else {
						add_shoucang(bean.getId());
					}
				}
			}
		});

	}

	

	/**
	 * Posts save_favorite with the user id, tag_id and tag_type "0". On "ok" it broadcasts the
	 * refresh action, stores Msg as the bean's favorite id and sends SHOUCANG_OK plus a toast.
	 */
	public void add_shoucang(final String tag_id) {
		if (pool == null)
			pool = Executors.newFixedThreadPool(1);
		pool.execute(new Runnable() {
			

			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "save_favorite"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo()
							.getId()));
					nameValuePairs.add(getNameValuePair("tag_id", tag_id));
					nameValuePairs.add(getNameValuePair("tag_type", "0"));
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://shop-server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// A null, "error", blank or "null" body counts as a failure and becomes a 101
					// alert with the generic getinfo_error text.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// The broadcast lets any receiver registered for this action reload
							// its data.
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.collectionshopfragment.refresh");
							getActivity().sendBroadcast(intent);
							// On success "Msg" carries the new favorite id
							bean.setUser_favorite_id(errorMsg);
							// The label is changed on handler's thread, not here, because this
							// code runs on the pool thread.
							handler.sendEmptyMessage(SHOUCANG_OK);
							postMsg(handler, "添加收藏成功", 100);
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Sends only the stored favorite id. On "ok" it broadcasts refresh and sends UNSHOUCANG_OK.
	 * The bean's favorite id is left unchanged; a later add replaces it.
	 */
	public void delete_shoucang(final String tag_id) {
		
		
		if (pool == null)
			pool = Executors.newFixedThreadPool(1);
		pool.execute(new Runnable() {

			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs
							.add(getNameValuePair("type", "del_favorite"));
					nameValuePairs.add(getNameValuePair("id", tag_id));

					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://shop-server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							Intent intent = new Intent(
									"com.app.ztc_buyer_android.collectionshopfragment.refresh");
							getActivity().sendBroadcast(intent);
							handler.sendEmptyMessage(UNSHOUCANG_OK);
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
						}

					}
				} catch (Exception e) {
					// Any exception, including a body without Result or Msg, becomes a 101 alert
					// showing the exception message.
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}

	/**
	 * needClean empties dates before the merge. addtop requests page 1 and prepends the new items
	 * instead of appending them.
	 */
	public void getTuijian(final boolean needClean, final boolean addtop) {
		// Takes a snapshot of requestPage on the calling thread, so the request uses the value
		// from call time even if handler's thread changes it before the worker runs.
		final int page = requestPage;
		tuijianThread = new Thread(new Runnable() {

			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_shop_hot_item_list"));
					
					nameValuePairs.add(getNameValuePair("shop_id", bean.getId()));
					// The page size of 15 must match the count == 15 check that decides whether to
					// advance requestPage.
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					if (addtop)
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					else
						nameValuePairs.add(getNameValuePair("requestPage",
								page + ""));
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://shop-server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								getString(R.string.app_name)
										+ "#"
										+ getString(R.string.getinfo_error)
										+ "#"
										+ getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray = dataJson
									.getJSONArray("Item_list");
							final int count = dataJsonArray.length();
							final ArrayList<GoodsBean> items = new ArrayList<GoodsBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray
										.opt(i);
								GoodsBean bean = JSON.parseObject(
										jsonObj.toString(), GoodsBean.class);
								items.add(bean);
							}
							// The merge runs on handler's thread, so changes to dates and
							// requestPage happen on the same thread that hands dates to the
							// adapter in case 110.
							handler.post(new Runnable() {
								// Example: the first load returns 15 items, so requestPage becomes
								// 2 and the next footer pull asks for page 2; with 9 items it
								// stays at 1, page 1 is asked again and addDates skips ids already
								// present.
								public void run() {
									// A full page means there may be more to load
									if (!addtop && count == 15)
										requestPage++;

									if (needClean)
										dates.clear();
									for (GoodsBean item : items)
										addDates(item, addtop);
									handler.sendEmptyMessage(110);
								}
							});
							return;
						} else {
							postMsg(handler,
									getString(R.string.app_name) + "#"
											+ errorMsg + "#"
											+ getString(R.string.btn_confirm),
									101);
							return;
						}
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
		tuijianThread.start();
	}

	/**
	 * Scans dates for the same id and skips duplicates. With addtop each item is inserted at index
	 * 0, so a page A, B, C ends up as C, B, A at the top. Each added item also queues message 110.
	 */
	public void addDates(GoodsBean bean, boolean addtop) {
		boolean needAdd = true;
		for (int i = 0; i < dates.size(); i++) {
			if (((dates.get(i)).getId().equals(bean.getId())) )
				needAdd = false;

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
	 * A Handler built without a looper is bound to the looper of the thread that constructs the
	 * fragment; handleMessage touches views, so that thread must be the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				String info100 = (String) msg.obj;
				Toast.makeText(getActivity(), info100, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				// Message text is "title#message#button"
				String info101 = (String) msg.obj;
				// Expects three parts; every 101 sender in this class builds its text with two '#'
				// separators.
				String[] HintInfo = info101.split("#");
				String title = HintInfo[0];
				String hint_what = HintInfo[1];
				String hint_que = HintInfo[2];
				CommonUI.SetAlert(title, hint_what, hint_que, getActivity());
				break;
			case 110:
				// Hides the whole scroll view while nothing is loaded.
				if (dates.size() == 0)
					scrollview.setVisibility(View.GONE);
				else
					scrollview.setVisibility(View.VISIBLE);
				// Both indicators are ended whichever one started the load.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				adapter.setList(dates);
				break;
			case SHOUCANG_OK:
				System.out.println("收藏成功");
				tv_shoucang.setText("已收藏");
				break;
			case UNSHOUCANG_OK:
				System.out.println("取消收藏成功");
				tv_shoucang.setText("收藏");
				break;

			}
		};
	};

	/**
	 * A footer pull loads the page in requestPage and appends it.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		getTuijian(false, false);

	}

	/**
	 * A header pull sends no request; it only resends 110, which redraws the current dates and
	 * ends the header indicator.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		handler.sendEmptyMessage(110);

	}
}
