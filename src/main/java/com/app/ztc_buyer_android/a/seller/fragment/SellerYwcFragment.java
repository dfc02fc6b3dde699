/*
 * Shows a seller shop's trade list filtered by status 6, loaded 15 at a time from a server into a
 * pull-to-refresh list that opens a detail screen when a row is tapped. getInfo sends the request
 * on a new thread and turns the Trade_list array into beans. It posts the beans back to the
 * handler, which merges them into dates through addDates and then updates the list with message
 * 110; failures come back as message 101 alerts. Pull-down, load-more and a trade_refresh
 * broadcast all go through getInfo with different flags. The receiver registered in onCreateView
 * must be unregistered in onDestroy.
 */
package com.app.ztc_buyer_android.a.seller.fragment;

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
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.TradeSellerDetailedActivity;
import com.app.ztc_buyer_android.a.seller.adapter.SellerTradeAdapter;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.synerio.view.xlistview.XListView;
import com.synerio.view.xlistview.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *   商家订单 已完成界面
 */
public class SellerYwcFragment extends BaseFragment implements OnClickListener, IXListViewListener{
    
    private LinearLayout ll_empty;
    private TextView name;
    private XListView xlistview;
    
    /**
     * Trades handed to the adapter; addDates keeps it free of duplicate ids, and getInfo changes
     * it only inside callbacks run on the handler's thread.
     */
    private ArrayList<TradeParentBean> dates = new ArrayList<TradeParentBean>();
    private SellerTradeAdapter adapter;
    
    /**
     * Next page for load-more. A clearing reload resets it to 1, and the worker thread advances it
     * only after a full page of 15.
     */
    private int requestPage = 1;
    private Thread thread;
    
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message, errors included, ends the loading dialog that onCreateView shows.
            dismissWaitDialog();
            switch (msg.what) {
                case 100:{
                    String content = (String) msg.obj;
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 101:{
                    // getInfo builds obj as title#message#button text, for example the app name,
                    // the server's Msg and the confirm label.
                    String[] ret = ((String) msg.obj).split("#");
                    String title = ret[0];
                    String content = ret[1];
                    String sure = ret[2];
                    CommonUI.SetAlert(title, content, sure, getActivity());
                    break;
                }
                case 110:{
                    // Both indicators are stopped in either case, so pull-to-refresh and load-more
                    // can fire again.
                    if(dates.size() == 0){
                        xlistview.setVisibility(View.GONE);
                    }else{
                        xlistview.setVisibility(View.VISIBLE);
                    }
                    xlistview.stopRefresh();
                    xlistview.stopLoadMore();
                    adapter.setList(dates);
                    break;
                }
            }
        }
    };
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered before the first load, so a refresh broadcast arriving during
        // that load starts a clearing reload.
        view = inflater.inflate(R.layout.fragment_buyer_seller_dd, container, false);
        registerBoradcastReceiver();
        initView();
        // The first load asks for page 1, since requestPage starts at 1, and appends; the
        // handler's first message dismisses the dialog shown next.
        getInfo(false,false);
        showWaitDialog(getActivity(), null, "载入中...");
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver in onCreateView; both use the same host activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    
    private void initView() {
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        name = (TextView) view.findViewById(R.id.name);
        name.setText(getUserinfo().getName());
        
        xlistview = (XListView) view.findViewById(R.id.xlistview);
        xlistview.setXListViewListener(this);
        // Enables the footer that calls onLoadMore.
        xlistview.setPullLoadEnable(true);
        adapter = new SellerTradeAdapter(getActivity());
        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                Intent intent = new Intent(getActivity(), TradeSellerDetailedActivity.class);
                // position counts the list's pull header row, so the tapped trade sits at position
                // - 1 in dates; the whole bean goes to the detail screen as a Serializable extra.
                intent.putExtra("bean", (Serializable)dates.get(position - 1));
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {}
    
    @Override
    public void onRefresh() {
        // Re-fetches page 1 and puts unseen trades at the top without touching requestPage, so
        // load-more paging carries on where it stopped.
        getInfo(false,true);
    }
    @Override
    public void onLoadMore() {
        getInfo(false,false);
    }
    
    /**
     * needClean restarts paging at page 1 and empties dates before merging; addtop always asks for
     * page 1 and inserts at the top. The network call and parsing run on a new thread, and the
     * results are merged on the handler's thread.
     */
    public void getInfo(final boolean needClean,final boolean addtop){
        if(needClean){
            requestPage = 1;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();  
                    params.add(getNameValuePair("type", "get_seller_trade_list"));
                    params.add(getNameValuePair("shop_id", getUserinfo().getShop_id()));
                    params.add(getNameValuePair("status", "6"));
                    // This page size must match the full-page check of 15 below.
                    params.add(getNameValuePair("requestCount", "15"));
                    if(addtop){
                        params.add(getNameValuePair("requestPage", "1"));
                    }else{
                        params.add(getNameValuePair("requestPage", requestPage + ""));
                    }
                    String path = "https://server.example/365ZTC_WebServer/getInfo.aspx";
                    String ret = HttpManager.posturl(params, path, "utf-8");
                    // A null, blank, "error" or "null" body counts as a failed request and shows
                    // the getinfo_error alert.
                    if(ret != null && !ret.trim().equals("error") && !ret.trim().equals("")&& !ret.trim().equals("null")){
                        JSONObject dataJson = new JSONObject(ret);
                        String Result = dataJson.getString("Result");
                        String Msg = dataJson.getString("Msg");
                        // Any Result other than "ok" shows the server's Msg in an alert and leaves
                        // dates unchanged.
                        if (Result.equals("ok")) {
                            JSONArray dataJsonArray = dataJson.getJSONArray("Trade_list");
                            if(!addtop){
                                // Only a full page advances the counter. Example: page 2 returns
                                // 15 trades, so the next load-more asks for page 3; if page 2
                                // returns 7, requestPage stays 2 and the next load-more fetches
                                // page 2 again, where addDates skips the 7 already held.
                                if(dataJsonArray.length() == 15){
                                    requestPage++;
                                }
                            }
                            final ArrayList<TradeParentBean> beans = new ArrayList<TradeParentBean>();
                            for(int i=0;i<dataJsonArray.length();i++){
                                JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
                                TradeParentBean bean = JSON.parseObject(jsonObj.toString(), TradeParentBean.class);
                                beans.add(bean);
                            }
                            // Merging is posted to the handler so dates and the adapter change
                            // only on its thread, never on the worker's.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing happens only after a successful fetch, so the old
                                    // list stays visible while a reload runs and when it fails.
                                    if(needClean){
                                        dates.clear();
                                    }
                                    for(TradeParentBean bean : beans){
                                        addDates(needClean, bean, addtop);
                                    }
                                    // Sent even when no trade was new, so the refresh and
                                    // load-more indicators always stop.
                                    handler.sendEmptyMessage(110);
                                }
                            });
                        }else{
                            postMsg(handler, getString(R.string.app_name) 
                                    + "#" + Msg + "#" + getString(R.string.btn_confirm), 101);
                        }
                    }else{
                        postMsg(handler, getString(R.string.app_name)
                                + "#" + getString(R.string.getinfo_error) +"#" 
                                + getString(R.string.btn_confirm),101);
                    }
                } catch (Exception e) {
                    // A parse or network exception stops the refresh indicators and shows the
                    // getinfo_error alert.
                    e.printStackTrace();
                    handler.sendEmptyMessage(110);
                    postMsg(handler, getString(R.string.app_name)
                            + "#" + getString(R.string.getinfo_error) +"#"
                            + getString(R.string.btn_confirm),101);
                }
            }
        });
        thread.start();
    }
    
    /**
     * Adds bean unless dates already holds a trade with the same id; the check scans the whole
     * list. With addtop each new bean goes to index 0, so a batch A, B, C ends up as C, B, A above
     * the old rows. needClean is not read here.
     */
    public void addDates(boolean needClean,TradeParentBean bean,boolean addtop){
        boolean needAdd = true;
        for (int i = 0; i < dates.size(); i++) {
            if(dates.get(i).getId().equals(bean.getId())){
                needAdd = false;
            }
        }
        if(needAdd){
            if(addtop){
                dates.add(0,bean);
                // Each added trade also triggers a list update, so a batch of n new trades causes
                // n + 1 updates, counting the one from getInfo.
                handler.sendEmptyMessage(110);
            }else{
                dates.add(bean);
                handler.sendEmptyMessage(110);
            }
        }
    }
    
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Any broadcast with this action reloads the list from page 1 and clears it first.
        myIntentFilter.addAction("com.app.ztc_buyer_android.seller.trade_refresh");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.app.ztc_buyer_android.seller.trade_refresh")){//刷新
                // needClean resets paging to page 1 and replaces the list instead of adding to it.
                getInfo(true,false);
            }
        }
    };

}
