/*
 * Lists the user's favorite goods in a pull-to-refresh XListView, loading pages of 15 from the
 * server and merging them into dates by id, with the same handler messages 110 and 101 as the
 * trade list. All network work runs on one lazily created single-thread executor, so loads and
 * deletions run one at a time in the order they are submitted. Broadcasts drive two flows: the
 * refresh action reloads from page 1, and the delete action removes a favorite by id and then
 * queues a clean reload. The first load is a clean one that shows the wait dialog.
 */
package com.app.ztc_buyer_android.a.buyer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.GoodsDetailedActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.buyer.adapter.CollectionGoodsAdapter;
import com.app.ztc_buyer_android.bean.GoodsBean;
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

public class CollectionGoodsFragment extends BaseFragment implements OnClickListener,IXListViewListener {
	private View view;
	private LinearLayout ll_empty;
	private TextView name;
	private XListView xlistview;
	private CollectionGoodsAdapter adapter;
	/**
	 * Shared by getInfo and delete_shoucang; with one thread, a reload queued by a delete runs
	 * only after the delete task has finished.
	 */
	private ExecutorService pool=null;
	/**
	 * Read and advanced inside pool tasks, unlike in the trade list, where it is captured on the
	 * caller's thread.
	 */
	private int requestPage=1;
	private ArrayList<GoodsBean> dates=new ArrayList<GoodsBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_collection,
				container, false);
		registerBoradcastReceiver();
		initView();
		// needClean is true, so this shows the wait dialog and resets the page to 1 before the
		// first request.
		getInfo(true,false);
		return view;
	}
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	private void initView() {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		ll_empty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		name=(TextView) view.findViewById(R.id.name);
		name.setText(getUserinfo().getName());
		xlistview=(XListView) view.findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		adapter=new CollectionGoodsAdapter(getActivity());
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						GoodsDetailedActivity.class);
				// Passes only the goods id; position minus one gives the dates index.
				intent.putExtra("id", dates.get(arg2-1).getId());
				getActivity().startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the wait dialog, whether it reports data or an error.
			dismissWaitDialog();
			switch (msg.what) {
			case 110:
				if(dates.size()==0){
					xlistview.setVisibility(View.GONE);
				}else{
					xlistview.setVisibility(View.VISIBLE);
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				adapter.setList(dates);
				break;
			case 100:
				String tip = (String) msg.obj;
				Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
				break;
			// Rebuilds the alert from the "title#text#button" string built by the pool tasks.
			case 101:
				String tmp_msg = (String) msg.obj;
				String[] ttmp = tmp_msg.split("#");
				String tmp_tile = ttmp[0];
				String _tip = ttmp[1];
				String btntext = ttmp[2];
				CommonUI.SetAlert(tmp_tile, _tip, btntext, getActivity());
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onRefresh() {
		// Requests page 1 and prepends unseen goods without clearing or changing requestPage.
		getInfo(false,true);
	}
	@Override
	public void onLoadMore() {
		// Appends the page held in requestPage, which advanced only if the last page was full.
		getInfo(false,false);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.app.ztc_buyer_android.collectiongoodsfragment.refresh")){
				getInfo(true,false);
			}else if(action.equals("com.app.ztc_buyer_android.collectiongoodsfragment.delete")){
				// The delete action carries the favorite's id in the "id" extra.
				delete_shoucang(intent.getStringExtra("id"));
			}
		}
	};
	//注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.collectiongoodsfragment.refresh");
		myIntentFilter.addAction("com.app.ztc_buyer_android.collectiongoodsfragment.delete");
		// Registers both actions in one filter; onDestroy unregisters it.
		CommonUI.registerReceiverNotExported(getActivity(), mBroadcastReceiver,myIntentFilter);
	}
	/**
	 * Sends a del_favorite request for tag_id; on "ok" it reloads the whole list from page 1
	 * instead of removing the row locally.
	 */
	public void delete_shoucang( final String tag_id) {
		if(pool==null){
			pool=Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "del_favorite"));
					nameValuePairs.add(getNameValuePair("id", tag_id));
					String retPost = HttpManager.posturl(nameValuePairs,"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null && !retPost.trim().equals("error")
							&& !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// getInfo submits to this same single-thread pool, so the reload
							// starts only after this task returns.
							getInfo(true,false);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"+ errorMsg + "#"+ getString(R.string.btn_confirm), 101);
						}
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"+ getString(R.string.getinfo_error) + "#"+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					// Any exception shows its own message in the alert instead of the generic
					// error text.
					postMsg(handler, getString(R.string.app_name) + "#"+ e.getMessage() + "#"+ getString(R.string.btn_confirm), 101);
				}
			}
		});
	}
	/**
	 * needClean shows the wait dialog and resets requestPage to 1; addtop instead requests page 1
	 * and prepends.
	 */
	public void getInfo(final boolean needClean,final boolean addtop) {
		if(needClean){
			showWaitDialog(getActivity(), null, "获取中");
			requestPage=1;
		}
		if(pool==null){
			pool=Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_favorite_item_list"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo().getId()));
					String count_tmp="15";
					nameValuePairs.add(getNameValuePair("requestCount", count_tmp));
					if(addtop){
						nameValuePairs.add(getNameValuePair("requestPage", 1+""));
					}else{
						// Read when the task runs, so it already reflects any increment made by an
						// earlier task on the pool.
						nameValuePairs.add(getNameValuePair("requestPage", requestPage+""));
					}
					String retPost = HttpManager.posturl(nameValuePairs,"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null&&!retPost.trim().equals("error") && !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							JSONArray dataJsonArray=dataJson.getJSONArray("Item_list");
							// Advances only on a full non-refresh page: 15 items move page 1 to 2,
							// while 14 keep it at 1.
							if(!addtop&&dataJsonArray.length()==15){
								requestPage++;
							}
							final ArrayList<GoodsBean> beans=new ArrayList<GoodsBean>();
							for(int i=0;i<dataJsonArray.length();i++){
								JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
								GoodsBean bean=JSON.parseObject(jsonObj.toString(),GoodsBean.class);
								beans.add(bean);
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Clearing waits until new data has arrived, so a failed clean
									// reload leaves the old list in place.
									if(needClean){
										dates.clear();
									}
									for(GoodsBean bean:beans){
										addDates(needClean,bean,addtop);
									}
									handler.sendEmptyMessage(110);
								}
							});
						}else{
							postMsg(handler, getString(R.string.app_name) + "#"+ errorMsg + "#"+getString(R.string.btn_confirm), 101);
						}
					}else{
						postMsg(handler, getString(R.string.app_name) + "#"+ getString(R.string.getinfo_error) + "#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#"+ e.getMessage() + "#"+getString(R.string.btn_confirm), 101);
				}
			}
		});
	}
	/**
	 * Skips any bean whose id is already in dates; otherwise it prepends for a refresh or appends,
	 * and signals 110 each time.
	 */
	public void addDates(boolean needClean,GoodsBean bean,boolean addtop){
		boolean needAdd=true;
		for(int i=0;i<dates.size();i++){
			if(dates.get(i).getId().equals(bean.getId())){
				needAdd=false;
			}
		}
		if(needAdd){
			if(addtop){
				dates.add(0,bean);
				handler.sendEmptyMessage(110);
			}else{
				dates.add(bean);
				handler.sendEmptyMessage(110);
			}
		}
	}
}
