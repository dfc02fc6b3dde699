/*
 * Shows a shop's article list in an XListView with pull-to-refresh and load-more, for the ShopBean
 * passed in the arguments under "bean". getInfo fetches a page of 15 on a new thread and parses
 * Article_list into ShopArticleBean items. It hands them to handler's thread, where addDates
 * merges them into dates and message 110 redraws the list; failures become 101 alerts. A wait
 * dialog shown on creation is dismissed by the worker once the request returns, and again by every
 * message that handler processes.
 */
package com.app.ztc_buyer_android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.ShopdetailedDpdtAdapter;
import com.app.ztc_buyer_android.bean.ShopArticleBean;
import com.app.ztc_buyer_android.bean.ShopBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.synerio.view.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopdetailedDpdtFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private View view;
	private XListView xlistview;
	private ShopdetailedDpdtAdapter adapter;
	/**
	 * The most recent getInfo worker thread; each call replaces it.
	 */
	private Thread thread;
	private LinearLayout ll_empty;
	
	private ShopBean bean;
	private ArrayList<ShopArticleBean> dates = new ArrayList<ShopArticleBean>();
	/**
	 * Next page for load-more. Only needClean resets it to 1, and it advances only when a full
	 * page arrives.
	 */
	private int requestPage = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopdetailed_dpdt, container,
				false);
		bean = (ShopBean) getArguments().getSerializable("bean");
		initView();
		getInfo(false,false);
		showWaitDialog(getActivity(), null, "载入中...");
		return view;
	}

	private void initView() {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		// An empty listener still makes ll_empty clickable, so taps on it are consumed rather than
		// reaching the views beneath it.
		ll_empty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		xlistview = (XListView) view.findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		// Turns on the footer that triggers onLoadMore.
		xlistview.setPullLoadEnable(true);
		adapter = new ShopdetailedDpdtAdapter(getActivity());
		xlistview.setAdapter(adapter);

	}

	public void onClick(View v) {

	}

	/**
	 * Requests page 1 and prepends articles not already present; requestPage is left as it is.
	 */
	public void onRefresh() {
		getInfo(false, true);

	}

	/**
	 * Requests the current requestPage and appends the results.
	 */
	public void onLoadMore() {
		getInfo(false, false);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, including each 110 that addDates queues, dismisses the dialog.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String info100 = (String) msg.obj;
				Toast.makeText(getActivity(), info100, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				// Message text is "title#message#button"
				String info101 = (String) msg.obj;
				String[] HintInfo = info101.split("#");
				String title = HintInfo[0];
				String hint_what = HintInfo[1];
				String hint_que = HintInfo[2];
				CommonUI.SetAlert(title, hint_what, hint_que, getActivity());
				// Stops both indicators so a failed request does not leave the list in its loading
				// state.
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				break;
			case 110:
				if (dates.size() == 0)
					xlistview.setVisibility(View.GONE);
				else
					xlistview.setVisibility(View.VISIBLE);
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;

			}
		};
	};

	/**
	 * needClean resets the page to 1 before the thread starts and empties dates during the merge;
	 * no caller in this class passes true.
	 */
	public void getInfo(final boolean needClean, final boolean addtop) {
		if (needClean) {
			requestPage = 1;
		}
		thread = new Thread(new Runnable() {

			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_shop_article_list"));
					nameValuePairs.add(getNameValuePair("shop_id", bean.getId()));
					nameValuePairs.add(getNameValuePair("requestCount", "15"));
					// Unlike a snapshot, requestPage is read here on the worker thread when the
					// request is built.
					if (addtop)
						nameValuePairs.add(getNameValuePair("requestPage", "1"));
					else
						nameValuePairs.add(getNameValuePair("requestPage",
								requestPage + ""));
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://shop-server.example/365ZTC_WebServer/getInfo.aspx",
									"utf-8");
					// The dialog is dismissed from the worker before the response is checked.
					dismissWaitDialog();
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
									.getJSONArray("Article_list");
							final ArrayList<ShopArticleBean> items = new ArrayList<ShopArticleBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) dataJsonArray
										.opt(i);
								ShopArticleBean bean = JSON.parseObject(
										jsonObj.toString(),
										ShopArticleBean.class);
								items.add(bean);
							}
							// Example: page 1 with 15 articles sets requestPage to 2; with fewer,
							// the same page is asked again on the next load-more and addDates
							// skips ids already present.
							handler.post(new Runnable() {
								public void run() {
									// A full page means there may be more to load
									if (!addtop && dataJsonArray.length() == 15)
										requestPage++;
									if (needClean)
										dates.clear();
									for (ShopArticleBean item : items)
										addDates(needClean, item, addtop);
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
					e.printStackTrace();
					postMsg(handler, getString(R.string.app_name) + "#"
							+ e.getMessage() + "#"
							+ getString(R.string.btn_confirm), 101);
				}
			}
		});
		thread.start();
	}

	/**
	 * Skips articles whose id is already in dates and queues 110 for each one added. needClean is
	 * not read. With addtop each article goes to index 0 in turn, which reverses the page's order
	 * at the top.
	 */
	public void addDates(boolean needClean, ShopArticleBean bean, boolean addtop) {
		boolean needAdd = true;
		for (int i = 0; i < dates.size(); i++) {
			if (((dates.get(i)).getId().equals(bean.getId())))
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

}
