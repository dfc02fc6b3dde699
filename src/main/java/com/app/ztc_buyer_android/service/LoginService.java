/*
 * Logs a user in from a start intent or from saved preferences, and reports the result to the rest
 * of the app through broadcasts. onStart picks the credentials: it uses the intent's extras, or
 * falls back to the "login" SharedPreferences when the username extra is null or empty. login()
 * then posts them on a background thread. On an "ok" reply the thread fills the application-wide
 * user info, including details of the first shop, saves the credentials, and starts XMPPService.
 * The service stops itself once that thread ends.
 */
package com.app.ztc_buyer_android.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登陆信息服务*
 */
public class LoginService extends Service {
	/**
	 * onStart writes username and pwd, and the thread started by login() reads them afterwards.
	 */
	private String username;
	private String pwd;
	private Thread thread;
	private SharedPreferences sp;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
		} catch (Exception e) {
			// A "none" broadcast is sent here, but execution still goes on to read credentials
			// below.
			Intent i = new Intent("com.app.ztc_buyer_android.loginservice.none");
			sendBroadcast(i);
		}
		try {
			if (intent.getStringExtra("username") == null) {
				sp = getSharedPreferences("login", 0);
				username = sp.getString("username", "");
				pwd = sp.getString("pwd", "");
			} else {
				if (intent.getStringExtra("username").equals("")) {
					sp = getSharedPreferences("login", 0);
					username = sp.getString("username", "");
					pwd = sp.getString("pwd", "");
				} else {
					username = intent.getStringExtra("username");
					pwd = intent.getStringExtra("pwd");
				}
			}

			// Both values must be non-empty before a network request is made.
			if (!username.equals("") && !pwd.equals("")) {
				login();
			} else {
				Intent i = new Intent("com.app.ztc_buyer_android.loginservice.none");
				sendBroadcast(i);
			}
		} catch (Exception e) {
			Intent i = new Intent("com.app.ztc_buyer_android.loginservice.none");
			sendBroadcast(i);
		}
	}

	/**
	 * Each call creates and starts a new thread, and the field keeps only the latest one.
	 */
	public void login() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 创建http POST请求
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_seller_info"));//业务类型
					nameValuePairs.add(getNameValuePair("account", username));//帐号
					// The password is sent as the MD5 from CommonUtil.getMd5, then URL-encoded by
					// getNameValuePair.
					nameValuePairs.add(getNameValuePair("password", CommonUtil.getMd5(pwd)));//密码
					String retPost = HttpManager.posturl(nameValuePairs, "https://webserver.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("") && !retPost.trim().equals("null")) {
						JSONObject dataJson = new JSONObject(retPost);
						// getString throws if "Result" or "Msg" is missing, which sends the flow
						// to the catch block.
						String ret = dataJson.getString("Result");//返回结果标示
						String errorMsg = dataJson.getString("Msg");//返回结果
						if (ret.equals("ok")) {
							JSONObject user_info_object = dataJson.getJSONObject("User_info");
							UserInfoBean userinfo = JSON.parseObject(user_info_object.toString(), UserInfoBean.class);
							MyApplication.getInstance().setUserinfo(userinfo);

							// Only the first shop is used. If Shop_list is empty, opt(0) gives
							// null, the next line throws, and the catch clears the user info.
							JSONObject jsonObj = (JSONObject) user_info_object.getJSONArray("Shop_list").opt(0);
							//添加额外的用户信息
							MyApplication.getInstance().getUserinfo().setShop_id(jsonObj.getString("Id"));//shop_id
							MyApplication.getInstance().getUserinfo().setShop_nick(jsonObj.getString("Nick"));	//商家昵称
							MyApplication.getInstance().getUserinfo().setFull_name(jsonObj.getString("Full_name"));
							MyApplication.getInstance().getUserinfo().setLogo_pic_content(jsonObj.getString("Logo_path"));
							MyApplication.getInstance().getUserinfo().setShop_contact(jsonObj.getString("Contact"));
							MyApplication.getInstance().getUserinfo().setShop_tel(jsonObj.getString("Tel"));
							MyApplication.getInstance().getUserinfo().setArea_path(jsonObj.getString("Area_path"));
							MyApplication.getInstance().getUserinfo().setShop_address(jsonObj.getString("Address"));
							MyApplication.getInstance().getUserinfo().setShop_status(jsonObj.getString("Status"));
							MyApplication.getInstance().getUserinfo().setShop_not_pass_reason(jsonObj.getString("Not_pass_reason"));
							MyApplication.getInstance().getUserinfo().setShop_create_time(jsonObj.getString("Create_time"));
							
							MyApplication.getInstance().setUserIDs(userinfo.getId());
							MyApplication.getInstance().setLoginName(username);
							MyApplication.getInstance().setRealName(userinfo.getName());
							MyApplication.getInstance().setXmppPassword(CommonUtil.getMd5(pwd));
							// The credentials are also saved under "userInfo" with the keys
							// userName and password. This is separate from the "login" prefs
							// written below.
							getSharedPreferences("userInfo", 0).edit().putString("userName", username).putString("password", pwd).commit();
							// XMPPService is started before listeners receive the "ok" broadcast.
							startService(new Intent(LoginService.this, XMPPService.class));
							Intent intent = new Intent("com.app.ztc_buyer_android.loginservice.ok");
							sendBroadcast(intent);

							sp = getSharedPreferences("login", 0);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("username", username);
							editor.putString("pwd", pwd);
							editor.commit();
						} else {
							// The errorMsg extra joins the app name, the server Msg and the
							// confirm label with "#", as in "<app_name>#<Msg>#<btn_confirm>".
							Intent intent = new Intent("com.app.ztc_buyer_android.loginservice.error");
							intent.putExtra("errorMsg", getString(R.string.app_name) + "#" + errorMsg + "#"
									+ getString(R.string.btn_confirm));
							sendBroadcast(intent);
							// A Msg of "noInfo" sends an extra pwd.change broadcast after the
							// error one.
							if (errorMsg.equals("noInfo")) {//未完成注册时另发广播
								Intent intent2 = new Intent("com.app.ztc_buyer_android.loginservice.pwd.change");
								sendBroadcast(intent2);
							}
						}
					} else {
						Intent intent = new Intent("com.app.ztc_buyer_android.loginservice.networkerror");
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					// Any exception clears the user info and sends both networkerror and error.
					MyApplication.getInstance().setUserinfo(null);
					Intent intent = new Intent("com.app.ztc_buyer_android.loginservice.networkerror");
					sendBroadcast(intent);
					Intent intent1 = new Intent("com.app.ztc_buyer_android.loginservice.error");
					sendBroadcast(intent1);
					return;
				} finally {
					// finally runs even after the return above, so every outcome of the thread
					// stops the service.
					stopSelf();
				}
			}
		});
		thread.start();
	}

	// 处理编码的问题
	public BasicNameValuePair getNameValuePair(String key, String value) throws UnsupportedEncodingException {
		// Null or empty values become "" without encoding. Others are URL-encoded as UTF-8, so "a
		// b" becomes "a+b".
		BasicNameValuePair pair;
		if (value != null && !"".equals(value)) {
			pair = new BasicNameValuePair(key, URLEncoder.encode(value, "utf-8"));
		} else {
			pair = new BasicNameValuePair(key, "");
		}
		return pair;
	}
}
