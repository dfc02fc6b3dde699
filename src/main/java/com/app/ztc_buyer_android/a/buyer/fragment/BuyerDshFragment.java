/*
 * Shows the signed-in buyer's trades that are awaiting receipt (status 4) in a pull-to-refresh
 * list, fifteen per request. First display, pull-down, load-more and a trade_refresh broadcast all
 * call getInfo, which fetches a page on a background thread and parses Trade_list into
 * TradeParentBean objects. The parsed trades, the page counter update and the list changes are
 * then posted together to the main thread through handler. addDates merges each trade into dates
 * by id, and message 110 pushes dates to the adapter; errors become message 101 and an alert.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.buyer.TradeDetailedActivity;
import com.app.ztc_buyer_android.a.buyer.adapter.BuyerTradeAdapter;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.synerio.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//待收货
public class BuyerDshFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private View view;

    private TextView name;
    private XListView xlistview;

    private BuyerTradeAdapter adapter;

    /**
     * Trades currently shown; item clicks index into it, and it is mutated only from handler
     * callbacks.
     */
    private ArrayList<TradeParentBean> dates = new ArrayList<TradeParentBean>();

    /**
     * Next page for load-more, starting at 1; a clean reload sets it back to 1, and it is advanced
     * only on the handler's thread.
     */
    private int requestPage = 1;

    private LinearLayout ll_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_buyer_seller_dd, container, false);
        // The receiver is registered before the first fetch, so a refresh broadcast sent while the
        // view is open triggers a reload.
        registerBoradcastReceiver();
        initView();
        getInfo(false, false);
        // Dismissal arrives as a queued handler message, so it cannot run before this dialog is
        // shown while the handler shares this thread.
        showWaitDialog(getActivity(), null, "载入中...");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    // 广播监听
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A trade_refresh broadcast reloads from page 1 and replaces the list instead of
            // merging into it.
            if (action.equals("com.app.ztc_buyer_android.buyer.trade_refresh")) {
                getInfo(true, false);
            }
        }
    };

    private Thread thread;

    /**
     * Shared by the fetch thread and addDates; 110 redraws the list, 100 shows a toast and 101
     * shows an alert, and each message first closes the wait dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissWaitDialog();
            switch (msg.what) {
                case 110:
                    if (dates.size() == 0) {
                        xlistview.setVisibility(View.GONE);
                    } else {
                        xlistview.setVisibility(View.VISIBLE);
                    }
                    xlistview.stopRefresh();
                    xlistview.stopLoadMore();
                    adapter.setList(dates);
                    break;
                case 100:
                    String text = (String) msg.obj;
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    // obj must be title#message#button; fewer than three '#'-separated parts would
                    // make the array indexing below throw.
                    String[] strArray = ((String) msg.obj).split("#");
                    String title = strArray[0];
                    String message = strArray[1];
                    String btnText = strArray[2];
                    CommonUI.SetAlert(title, message, btnText, getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // Setting even an empty listener makes the placeholder clickable, so it absorbs taps
        // instead of passing them through.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        name = (TextView) view.findViewById(R.id.name);
        name.setText(getUserinfo().getName());
        xlistview = (XListView) view.findViewById(R.id.xlistview);
        xlistview.setXListViewListener(this);
        // Enables the footer that calls onLoadMore when the user scrolls to the end.
        xlistview.setPullLoadEnable(true);
        adapter = new BuyerTradeAdapter(getActivity());
        xlistview.setAdapter(adapter);

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(), TradeDetailedActivity.class);
                // The list's header row occupies position 0, so position 1 is the first element of
                // dates.
                intent.putExtra("bean", (Serializable) dates.get(arg2 - 1));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Pull-down requests page 1 and prepends trades whose ids are not listed yet, leaving
        // requestPage as it is.
        getInfo(false, true);
    }

    @Override
    public void onLoadMore() {
        // Load-more requests requestPage and appends the new trades at the end.
        getInfo(false, false);
    }

    // 获得订单列表
    public void getInfo(final boolean needClean, final boolean addtop) {
        // Only a clean reload resets paging; pull-down and load-more keep the current page.
        if (needClean) {
            requestPage = 1;
        }
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(getNameValuePair("type", "get_buyer_trade_list"));
                    nameValuePairs.add(getNameValuePair("buyer_id", getUserinfo().getId()));
                    nameValuePairs.add(getNameValuePair("status", "4"));//待收货4
                    nameValuePairs.add(getNameValuePair("requestCount", "15"));
                    // A pull-down always asks for the first page, whatever page load-more has
                    // reached.
                    if (addtop) {
                        nameValuePairs.add(getNameValuePair("requestPage", "1"));
                    } else {
                        nameValuePairs.add(getNameValuePair("requestPage", requestPage + ""));
                    }
                    String retPost = HttpManager.posturl(nameValuePairs, "https://api.buyer.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
                    // A missing, blank, "error" or "null" body is treated as a failed request and
                    // shows the generic error alert.
                    if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
                        JSONObject dataJson = new JSONObject(retPost);
                        String ret = dataJson.getString("Result");
                        String errorMsg = dataJson.getString("Msg");
                        // Any other Result shows the server's Msg in the alert.
                        if (ret.equals("ok")) {
                            JSONArray dataJsonArray = dataJson.getJSONArray("Trade_list");
                            // The count is captured here so the posted runnable can decide whether
                            // to advance the page without touching the JSON array.
                            final int count = dataJsonArray.length();
                            final ArrayList<TradeParentBean> beans = new ArrayList<TradeParentBean>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) dataJsonArray.opt(i);
                                TradeParentBean bean = JSON.parseObject(jsonObj.toString(), TradeParentBean.class);
                                beans.add(bean);
                            }
                            // The page counter and dates are changed together in this runnable, on
                            // the handler's thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    // Only a full page of 15 during load-more moves to the next
                                    // page. A short page, say 6 trades, keeps requestPage, so the
                                    // next load-more fetches that page again and addDates skips
                                    // ids already shown.
                                    if (!addtop && count == 15)
                                        requestPage++;
                                    if (needClean)
                                        dates.clear();
                                    for (TradeParentBean bean : beans) {
                                        addDates(needClean, bean, addtop);
                                    }
                                    handler.sendEmptyMessage(110);
                                }
                            });
                        } else {
                            // The '#' separators must line up with the split in case 101, so a Msg
                            // containing '#' would shift the title, message and button text.
                            postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
                            return;
                        }
                    } else {
                        postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sending 110 first stops the refresh and load-more indicators, which case 101
                    // in this class does not do.
                    handler.sendEmptyMessage(110);
                    postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
                }
            }
        });

        this.thread.start();
    }

    /**
     * Skips a trade whose id matches one already in dates. Otherwise addtop inserts at index 0 and
     * anything else appends, so prepending [a, b] onto [x] yields [b, a, x].
     */
    public void addDates(boolean needClean, TradeParentBean bean, boolean addtop) {
        boolean needAdd = true;
        // The whole list is scanned even after a match, so each added trade costs one pass over
        // dates.
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getId().equals(bean.getId())) {
                needAdd = false;
            }
        }
        if (needAdd) {
            // Each insertion also sends 110, on top of the one sent after the whole batch, so the
            // adapter may be refreshed several times per load.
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
     * Registers for the trade_refresh action only; onDestroy unregisters the receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.app.ztc_buyer_android.buyer.trade_refresh");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

}
