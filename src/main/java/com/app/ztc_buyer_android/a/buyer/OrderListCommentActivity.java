/*
 * Shows one rating-and-comment row for each ordered item in the ArrayListOrderListBean extra and
 * submits them all in a single request. onCreate builds the rows and joins the item ids. The
 * submit button collects each row's score label and comment box into parallel strings, and getInfo
 * posts them from a background thread. Results come back as handler codes: 1 shows the progress
 * dialog, 3 signals success, 4 shows the server's error and 6 a generic error. UpdateScore keeps
 * each score label in step with its rating bar.
 */
package com.app.ztc_buyer_android.a.buyer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ArrayListOrderListBean;
import com.app.ztc_buyer_android.bean.OrderListBean;
import com.app.ztc_buyer_android.util.CCommonUtil;
import com.app.ztc_buyer_android.util.HttpUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.XWEditText;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListCommentActivity extends Activity {
	/**
	 * This handler code for rating changes is kept apart from the 1, 3, 4 and 6 codes used for the
	 * request.
	 */
	private static final int UpdateScore=100;
	private OrderListCommentActivity mthis;
	private SharedPreferences userInfo;
	private String url;
	private JSONArray array;
	private ArrayListOrderListBean arrayListOrderListBean=new ArrayListOrderListBean();
	private ArrayList<OrderListBean> datas=new ArrayList<OrderListBean>();
	private LinearLayout lay;
	private Button btn1;
	private ProgressDialog dialog;
	/**
	 * These are filled in onCreate and in the submit click and read by the worker thread in
	 * getInfo. Multi-item values are joined with the "∮" separator in row order.
	 */
	private String scores;
	private String goodsIDs;
	private String contents;
	private String FInterID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		mthis = this;
		dialog=new ProgressDialog(mthis);
		CCommonUtil.ProgressDialogSetInfo(dialog, "", "加载中...");
		    userInfo=MyApplication.getInstance().getUserInfoPreferences();
		    arrayListOrderListBean=(ArrayListOrderListBean) getIntent().getSerializableExtra("ArrayListOrderListBean");
		    lay=(LinearLayout) findViewById(R.id.lay);
		    btn1=(Button) findViewById(R.id.btn1);
		    // The extra must be present; without it arrayListOrderListBean is null and this call
		    // throws.
		    datas=arrayListOrderListBean.getDatas();
		for(int i=0;i<arrayListOrderListBean.getDatas().size();i++){
			OrderListBean o=datas.get(i);
			// The first item starts goodsIDs and supplies FInterID for the whole submission. Every
			// later item first adds a separator line, so lay's children go row, line, row, and so
			// on, with rows at even indices.
			if(i==0){
				goodsIDs=o.getFItemID();
				FInterID =o.getFInterID();
			}else{
				LinearLayout line=(LinearLayout) LayoutInflater.from(mthis).inflate(R.layout.lay_line, null);
				line.setPadding(0, 10, 0, 10);
				lay.addView(line);
				// For example, items A, B and C leave goodsIDs as "A∮B∮C".
				goodsIDs=goodsIDs+"∮"+o.getFItemID();
			}
			LinearLayout layout =(LinearLayout) LayoutInflater.from(mthis).inflate(R.layout.lay_order_comment, null);
			ImageView img=(ImageView) layout.findViewById(R.id.img);
			TextView t1=(TextView) layout.findViewById(R.id.t1);
			TextView t2=(TextView) layout.findViewById(R.id.t2);
			TextView t3=(TextView) layout.findViewById(R.id.t3);
			TextView t4=(TextView) layout.findViewById(R.id.t4);
			RatingBar rbar=(RatingBar) layout.findViewById(R.id.ratingBar1);
			XWEditText et=(XWEditText) findViewById(R.id.et1);
			t1.setText(o.getFName());
			t2.setText("￥"+Float.valueOf(o.getFPrice()));
			// Each row starts at score 5, shown both on the bar and in t4.
			t4.setText("5");
			rbar.setRating(5);
			// The bar carries its own score label as its tag, so the shared listener code updates
			// the right row.
			rbar.setTag(t4);
			rbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					int n=(int) ratingBar.getRating();
					TextView t=(TextView) ratingBar.getTag();
					Message msg = handler.obtainMessage();
                    msg.what = UpdateScore;
                    msg.obj = t;
                    // The rating is truncated to an int, so 3.5 would be stored as 3.
                    msg.arg1 = n;
					handler.sendMessage(msg);
				}
			});
			img.setTag(datas.get(i).getFImageUrlSmall());
			UILUtils.displayImageWithDefault(this, o.getFImageUrlSmall(), img);
			lay.addView(layout);
		}
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("btn1", lay.getChildCount()+"");
				LinearLayout layout;
				// odd children are separator lines
				for(int i=0;i<lay.getChildCount();i++){
					if(i%2!=1){
					}else{continue;}
					// Index 0 restarts scores and contents, so a second click rebuilds them
					// instead of appending. For example, with three items, children 0, 2 and 4 are
					// rows, and scores becomes "5∮4∮5" if the middle bar was set to 4.
					if(i==0){
						layout =(LinearLayout) lay.getChildAt(i);
						scores=((TextView)layout.findViewById(R.id.t4)).getText().toString();
						// The comment box is looked up inside each row, so every row supplies its
						// own et1 text.
						contents=((XWEditText)layout.findViewById(R.id.et1)).getText().toString();
					}else{
						layout =(LinearLayout) lay.getChildAt(i);
						scores=scores+"∮"+((TextView)layout.findViewById(R.id.t4)).getText().toString();
						contents=contents+"∮"+((XWEditText)layout.findViewById(R.id.et1)).getText().toString();
						}
				}
				// Queues the progress dialog on the main thread before the request thread starts.
				handler.sendEmptyMessage(1);
					url = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=saveDPK_Comments";
					getInfo();
				
				}
		});
	}
	private void  getInfo() {
		new Thread() {
			@Override
			public void run() {
				String getAllInfo;
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// FVipID and FName come from the user-info preferences and default to empty
				// strings when absent.
				nameValuePairs.add(new BasicNameValuePair("FVipID", userInfo.getString("FItemID", "")));
				nameValuePairs.add(new BasicNameValuePair("FInterID",FInterID ));
				nameValuePairs.add(new BasicNameValuePair("FName", userInfo.getString("FName", "")));
				nameValuePairs.add(new BasicNameValuePair("goodsID", goodsIDs));
				// Only the comment text is percent-encoded, using the one-argument
				// URLEncoder.encode with the platform default charset; the ids and scores are sent
				// as they are.
				nameValuePairs.add(new BasicNameValuePair("content", URLEncoder.encode(contents)));
				nameValuePairs.add(new BasicNameValuePair("score", scores));
				 // Builds the parameter string only for the log line below; the request itself is
				 // sent by posturl.
				 getAllInfo=HttpUtil.getPathFromPost(nameValuePairs );
				Log.i(mthis.getClass().getSimpleName(), "url=" + url + getAllInfo);
				String result =
						HttpUtil.posturl(nameValuePairs,
								url, "utf-8");
				Log.i(mthis.getClass().getSimpleName()+"getInfo", "result=" + result);
				// A null, blank, "error" or "[]" response counts as failure and raises code 6.
				if (result == null || result.trim().equals("error")
						|| result.trim().equals("")
						|| result.trim().equals("[]")) {
					handler.sendEmptyMessage(6);
				} else {
					try {
						
						JSONObject jsonObject = new JSONObject(result);
						String aa = jsonObject.getString("Result");
						// Any other Result passes the server's ErrorMsg to code 4; a missing key
						// or a non-JSON body throws JSONException and ends as code 6.
						if (aa.equals("ok")) {
							handler.sendEmptyMessage(3);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 4;
							msg.obj = jsonObject.getString("ErrorMsg");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(6);
					}
				}
			}
		}.start();
	}
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UpdateScore:
					TextView t4=(TextView) msg.obj;
					t4.setText(msg.arg1+"");
					break;
				case 1: {
					CCommonUtil.showWait(dialog, true);
				}
					break;
				// Codes 3, 4 and 6 each close the dialog opened by code 1. Only 3 also finishes
				// the activity, so after 4 or 6 the user can edit and submit again.
				case 3: {
					CCommonUtil.closeWait(dialog);
					Intent intent = new Intent("com.synerio.zz_dpk_android.activity.OrderListActivity");
					mthis.sendBroadcast(intent);
					mthis.finish();
				}
					break;
				case 4: {
					Toast.makeText(mthis, "" + msg.obj, Toast.LENGTH_SHORT).show();
					CCommonUtil.closeWait(dialog);
				}
					break;
				case 6:
					CCommonUtil.ErrorShow(mthis);
					CCommonUtil.closeWait(dialog);
					break;

				}
			}

		};
}
