/*
 * Shared singleton whose two methods each start their own background thread to call the server
 * through HttpUtil, then return at once. chatToQun issues a GET to a fixed address and prints any
 * usable reply. If it throws, it broadcasts a network-error action. searchQun posts the group
 * name, reads the JSON reply and converts its array items into QunBean objects with fastjson,
 * logging each one.
 */
package com.welvelix.client.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.util.HttpUtil;
import com.welvelix.client.bean.QunBean;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//群处理工具类
public class QunUtil {
	public static final String URL = "http://192.168.1.136:8080";

	private static QunUtil instance = null;

	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static QunUtil getInstance() {
		if (instance == null)
			instance = new QunUtil();
		return instance;
	}

	/**
	 * 请求群信息，网络出错时发送广播
	 * 
	 */
	public void chatToQun(final Context context, final String qunid, final String form ,final String meaasge , final String pwd) {
		Thread infoThread = new Thread() {
			@Override
			public void run() {
				try {
					//输入http
					String ret = HttpUtil.HttpGetInfo(
							"http://192.168.1.33:8080/DWXX_SERVER/myqun.jsp",
							"UTF-8");
					// A reply counts as usable only when it is non-null and, once trimmed, is not
					// "error", empty or "null".
					if (ret != null && !ret.trim().equals("error")
							&& !ret.trim().equals("") && !ret.trim().equals("null")) {

						//输出
						System.out.println("" + ret);
					}

				} catch (final Exception e) {
					// Any exception in the thread ends up here, including one from the HTTP call.
					// Listeners learn of the failure only from the broadcast below.
					e.printStackTrace();
					// 发生错误了
					Intent intent = new Intent(
							"com.welvelix.client.dwxx.myqun.chattoqun.networkerror");
					context.sendBroadcast(intent);
				}
			}
		};
		infoThread.start();
	}

	/**
	 * 查询群信息
	 * 
	 * @param context
	 * @param qunname
	 */
	public void searchQun(final Context context, final String qunname) {
		Thread infoThread = new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("qunname", qunname));
					String ret = HttpUtil.posturl(params, "","utf-8");
					if (ret != null && !ret.trim().equals("error")
							&& !ret.trim().equals("") && !ret.trim().equals("null")) {

						JSONObject dataJson = new JSONObject(ret);
						// getString throws JSONException when the key is missing, which ends
						// parsing in the catch below; the same holds for the "Msg" lookup on the
						// next line, even though its value is not kept.
						String haveRead = dataJson.getString("Result");
						dataJson.getString("Msg");
						ArrayList<QunBean> qunBeans = new ArrayList<QunBean>();
						if (haveRead.equals("")) {
							JSONArray dataJsonArray = dataJson.getJSONArray("");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								// opt returns null past the end, and a non-object element fails
								// the cast; either way an exception ends the loop in the catch
								// below.
								JSONObject jsonObj = (JSONObject) dataJsonArray
										.opt(i);
								// 用fastjson将jsonObj转成QunBean
								QunBean qunBean = JSON.parseObject(
										jsonObj.toString(), QunBean.class);
								qunBeans.add(qunBean);
							}
							//查看日记看是否接受成功
							for(int i = 0; i < qunBeans.size();i++)
							{
								QunBean qunBean = qunBeans.get(i);
								Log.i("qunBeansList",""+qunBean.getQunid()+","+qunBean.getQunname()+","+qunBean.getBelong());
							}
						} else if (haveRead.equals("error")) {

						}

					}
				} catch (final Exception e) {
					// Failures here are only printed; unlike chatToQun, no broadcast is sent.
					e.printStackTrace();
				}
			}
		};
		infoThread.start();
	}
}
