/*
 * Same trade list as the status "3" fragment, but the query sends status "1". A worker thread
 * fetches up to 15 trades per page and builds TradeParentBean objects. The handler's thread merges
 * them into dates through addDates and redraws with message 110. Pull-down refresh, load-more and
 * the trade_refresh broadcast all go through getInfo. The two flags, needClean and addtop, pick
 * between restart, prepend and append. requestPage is the one piece of paging state, read by
 * load-more and reset by the broadcast.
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

public class BuyerDfkFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private View view;

    private LinearLayout ll_empty;

    private TextView name;

    private XListView xlistview;
    private BuyerTradeAdapter adapter;
    /**
     * Rows shown by the adapter. Trades are compared by getId, and a trade already present is
     * never added twice.
     */
    private ArrayList<TradeParentBean> dates = new ArrayList<TradeParentBean>();

    /**
     * Page number used by load-more. It is reset to 1 only through needClean and advanced only
     * after a full page of 15.
     */
    private int requestPage = 1;

    private Thread thread;

    /**
     * Created as a field, so messages run on the thread that builds the fragment. Each message
     * closes the wait dialog before acting on its code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            /**
             * 取消等待框
             */
            dismissWaitDialog();

            switch (msg.what) {
                case 100:
                    String text = (String) msg.obj;
                    Toast.makeText(BuyerDfkFragment.this.getActivity(), text,
                            0).show();
                    break;
                case 101:
                    // The alert payload carries title, message and button text joined by '#'. A
                    // '#' inside any of them shifts the fields, and a payload with fewer than
                    // three parts throws here.
                    String[] strArray = ((String) msg.obj).split("#");
                    String title = strArray[0];
                    String message = strArray[1];
                    String btnText = strArray[2];
                    CommonUI.SetAlert(title, message, btnText,
                            BuyerDfkFragment.this.getActivity());
                    break;
                case 110:

                    // When dates is empty, the list view is hidden outright.
                    if (dates.size() == 0) {
                        xlistview.setVisibility(View.GONE);
                    } else {
                        xlistview.setVisibility(View.VISIBLE);
                    }

                    xlistview.stopRefresh();
                    xlistview.stopLoadMore();

                    // Each redraw passes the same dates instance to the adapter.
                    adapter.setList(dates);
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_buyer_seller_dd, container,
                false);

        // Must stay matched by unregisterReceiver in onDestroy, which uses the same receiver
        // field.
        registerBoradcastReceiver();

        initView();

        getInfo(false, false);

        // Shown after getInfo is started. Results can only be handled once this main-thread call
        // returns, so they cannot dismiss the dialog before it exists.
        showWaitDialog(getActivity(), null, "载入中...");

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        this.getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {

        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        name = (TextView) view.findViewById(R.id.name);

        name.setText(getUserinfo().getName());

        xlistview = (XListView) view.findViewById(R.id.xlistview);
        xlistview.setXListViewListener(this);
        xlistview.setPullLoadEnable(true);
        adapter = new BuyerTradeAdapter(getActivity());
        xlistview.setAdapter(adapter);

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(),
                        TradeDetailedActivity.class);
                // The one-row shift maps the clicked adapter position to its entry in dates.
                intent.putExtra("bean", (Serializable) dates.get(position - 1));
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onRefresh() {
        // Refresh: asks for page 1, puts unseen trades at the top, and keeps the existing rows and
        // requestPage.
        getInfo(false, true);
    }

    @Override
    public void onLoadMore() {
        // Load-more: asks for the current requestPage and adds unseen trades at the bottom.
        getInfo(false, false);
    }

    /**
     * 获取数据
     *
     * @param needClean true 清空dates，false 不清空dates
     * @param addtop    true 新的添加到顶部，false 添加到末尾
     */
    public void getInfo(final boolean needClean, final boolean addtop) {

        // This reset is done on the calling thread, before the worker reads requestPage.
        if (needClean) {
            requestPage = 1;
        }

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    nameValuePairs.add(getNameValuePair("type",
                            "get_buyer_trade_list"));
                    nameValuePairs.add(getNameValuePair("buyer_id",
                            getUserinfo().getId()));
                    nameValuePairs.add(getNameValuePair("status", "1"));
                    nameValuePairs.add(getNameValuePair("requestCount", "15"));

                    if (addtop) {
                        nameValuePairs.add(getNameValuePair("requestPage", "1"));
                    } else {
                        nameValuePairs.add(getNameValuePair("requestPage",
                                requestPage + ""));
                    }

                    String retPost = HttpManager.posturl(nameValuePairs,
                            "https://api.example/WebServer/getInfo.aspx", "utf-8");
                    // Bodies that are null, blank, "error" or "null" skip parsing and show the
                    // generic failure alert.
                    if (retPost != null && !retPost.trim().equals("error")
                            && !retPost.trim().equals("")
                            && !retPost.trim().equals("null")) {

                        JSONObject dataJson = new JSONObject(retPost);
                        String ret = dataJson.getString("Result");
                        String errorMsg = dataJson.getString("Msg");
                        if (ret.equals("ok")) {
                            // 批量处理
                            JSONArray dataJsonArray = dataJson
                                    .getJSONArray("Trade_list");

                            // Only a full page of 15 moves paging forward. After a short page, the
                            // next load-more repeats the same page, and addDates filters out ids
                            // it already holds.
                            if (!addtop && dataJsonArray.length() == 15) {
                                requestPage++;
                            }

                            final ArrayList<TradeParentBean> beans = new ArrayList<TradeParentBean>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) dataJsonArray
                                        .opt(i);

                                TradeParentBean bean = JSON.parseObject(
                                        jsonObj.toString(),
                                        TradeParentBean.class);

                                beans.add(bean);

                            }

                            // Both the clear and the merge run inside this posted task, so dates
                            // is only changed on the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (needClean) {
                                        dates.clear();
                                    }
                                    for (TradeParentBean bean : beans) {
                                        // needClean is passed through, but the clear above has
                                        // already emptied dates when it is true.
                                        addDates(needClean, bean, addtop);
                                    }

                                    // Ensures one final redraw even when no bean was added.
                                    handler.sendEmptyMessage(110);
                                }
                            });

                        } else {
                            // Result was not "ok", so the server's Msg text is shown as the alert
                            // message.
                            postMsg(handler,
                                    getString(R.string.app_name) + "#"
                                            + errorMsg + "#"
                                            + getString(R.string.btn_confirm),
                                    101);
                        }
                    } else {
                        postMsg(handler, getString(R.string.app_name) + "#"
                                + getString(R.string.getinfo_error) + "#"
                                + getString(R.string.btn_confirm), 101);// 数据访问失败

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception, the pull indicators are stopped before the generic failure
                    // alert.
                    handler.sendEmptyMessage(110);
                    postMsg(handler, getString(R.string.app_name) + "#"
                            + getString(R.string.getinfo_error) + "#"
                            + getString(R.string.btn_confirm), 101);
                }
            }

        });
        thread.start();
    }

    /**
     * 添加到相应位置，并判断是否已存在
     */
    public void addDates(boolean needClean, TradeParentBean bean,
                         boolean addtop) {

        boolean needAdd = true;

        // The scan keeps going after a match, but needAdd only ever turns false.
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getId().equals(bean.getId())) {
                needAdd = false;
            }
        }

        if (needAdd) {
            if (addtop) {
                // Inserting each new bean at index 0 reverses the batch's order at the top of the
                // list.
                dates.add(0, bean);
                handler.sendEmptyMessage(110);
            } else {
                dates.add(bean);
                handler.sendEmptyMessage(110);
            }
        }

    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.app.ztc_buyer_android.buyer.trade_refresh");
        this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.app.ztc_buyer_android.buyer.trade_refresh")) {
                // The broadcast reloads from scratch: page 1, cleared list, rows appended in
                // server order.
                getInfo(true, false);
            }
        }
    };

}
