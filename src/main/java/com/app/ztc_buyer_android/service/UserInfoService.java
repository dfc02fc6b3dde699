/*
 * Fetches buyer details and seller details for the logged-in user. Each parsed bean is broadcast
 * under its own action. Both requests run on one lazily created single-thread pool, so the buyer
 * request finishes before the seller request starts. Any failure or non-"ok" reply sends no
 * broadcast, because each task swallows its exceptions.
 */
package com.app.ztc_buyer_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.bean.BuyerInfoBean;
import com.app.ztc_buyer_android.bean.SellerInfoBean;
import com.app.ztc_buyer_android.util.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取买家信息/获取卖家信息*
 */
public class UserInfoService extends Service {
	//线程池
	ExecutorService pool=null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("UserInfoService.onStart");
		// Requests are queued only while user info exists, because both tasks read the user's id
		// from it.
		if (MyApplication.getInstance().getUserinfo()!=null) {
			getBuyerInfo();
			getSellerInfo();
		}
	}
	/**
	 * 获取买家详细信息
	 * */
	public void getBuyerInfo() {
		// The pool has one thread and is reused across onStart calls, so queued tasks run one at a
		// time in submission order.
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_my_buyer_info"));// 业务类型
					// The user info is read when the task runs, not when it is queued. If it has
					// been cleared by then, the null dereference is caught and nothing is sent.
					nameValuePairs.add(getNameValuePair("buyer_id", MyApplication.getInstance().getUserinfo().getId()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://webserver.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// Null, blank, "error" and "null" replies are dropped without any broadcast.
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");// 返回结果标示
						// Msg is read only to be discarded, but getString still throws when it is
						// missing, so such a reply also sends nothing.
						dataJson.getString("Msg");// 返回结果
						if (ret.equals("ok")) {
							JSONObject jsonObject=dataJson.getJSONObject("Buyer_info");
							BuyerInfoBean bean=JSON.parseObject(jsonObject.toString(), BuyerInfoBean.class);
							Intent intent = new Intent("com.app.ztc_buyer_android.get_my_buyer_info");
							// Receivers read the parsed BuyerInfoBean from the extra keyed "bean".
							intent.putExtra("bean", bean);
							sendBroadcast(intent);
						}
					}
				} catch (Exception e) { }
			}
		});
	}
	/**
	 * 获取卖家详细信息
	 * */
	public void getSellerInfo() {
		// getBuyerInfo runs first in onStart, so the pool normally exists already and this task
		// queues behind the buyer request.
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_my_seller_info"));// 业务类型
					nameValuePairs.add(getNameValuePair("seller_id", MyApplication.getInstance().getUserinfo().getId()));
					// The shop_id comes from the first Shop_list entry that LoginService stored on
					// the user info.
					nameValuePairs.add(getNameValuePair("shop_id", MyApplication.getInstance().getUserinfo().getShop_id()));
					String retPost = HttpManager.posturl(nameValuePairs, "https://webserver.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");// 返回结果标示
						dataJson.getString("Msg");// 返回结果
						if (ret.equals("ok")) {
							JSONObject jsonObject=dataJson.getJSONObject("Seller_info");
							SellerInfoBean bean=JSON.parseObject(jsonObject.toString(), SellerInfoBean.class);
							// The seller bean uses its own action, so buyer and seller listeners
							// can register separately.
							Intent intent = new Intent("com.app.ztc_buyer_android.get_my_seller_info");
							intent.putExtra("bean", bean);
							sendBroadcast(intent);
						}
					}
				} catch (Exception e) { }
			}
		});
	}
	// 处理编码的问题
	public BasicNameValuePair getNameValuePair(String key, String value) throws UnsupportedEncodingException {
		// Null or empty values become "", and others are URL-encoded as UTF-8, matching
		// LoginService's helper.
		BasicNameValuePair pair;
		if (value != null && !"".equals(value)) {
			pair = new BasicNameValuePair(key, URLEncoder.encode(value, "utf-8"));
		} else {
			pair = new BasicNameValuePair(key, "");
		}
		return pair;
	}
}
