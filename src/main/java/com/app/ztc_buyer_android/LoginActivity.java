/*
 * Logs a seller account in and hands the session to the rest of the app. The form is prefilled
 * from the "login" preferences, and the login button checks both fields before a background thread
 * posts the account and the MD5 of the password. The reply is parsed into a UserInfoBean, stored
 * in MyApplication, announced by broadcast, and the XMPPService is started. The worker reports
 * back only through handler message codes 100 (toast), 101 (alert) and 102 (success); the handler
 * runs on the main thread and always closes the wait dialog first.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout backBtn;

	/**
	 * Preferences file "login": read in initView to prefill the form, written in handler case 102
	 * after a successful login.
	 */
	private SharedPreferences sp;

	private EditText username, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Must run before initView, which reads the stored username and pwd from sp.
		sp = getSharedPreferences("login", 0);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.pwd);

		username.setText(sp.getString("username", ""));
		pwd.setText(sp.getString("pwd", ""));

		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("商家宝账号登陆");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Only btn_login acts. Both fields are trimmed, so a whitespace-only entry counts as empty and
	 * gives toast code 100 without any network call.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			if (username.getText().toString().trim().equals("")) {
				postMsg(handler, "用户名为空", 100);
			} else if (pwd.getText().toString().trim().equals("")) {
				postMsg(handler, "密码为空", 100);
			} else {

				// The dialog is closed in the worker's finally block and again by the handler, so
				// every outcome removes it.
				showWaitDialog(this, null, "登录中");
				login();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the most recently started login worker; each login call replaces it.
	 */
	private Thread thread;

	public void login() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Posted form: type, the trimmed account, and the MD5 hash of the trimmed
					// password rather than the text itself.
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type",
							"get_seller_info"));
					nameValuePairs.add(getNameValuePair("account", username
							.getText().toString().trim()));
					nameValuePairs.add(getNameValuePair("password", CommonUtil
							.getMd5(pwd.getText().toString().trim())));
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://server.example/365ZTC_WebServer/getInfo.aspx",
							"utf-8");
					// A null, empty, "error" or "null" reply is treated as a network failure and
					// shown as alert code 101.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						// Alert payload is title#message#button, which handler case 101 splits
						// into exactly these three parts.
						postMsg(handler,
								new StringBuilder(getString(R.string.app_name)).append("#").append("请检查网络是否正常...").append("#").append(getString(R.string.btn_confirm)).toString(), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						// getString throws if Result or Msg is missing; the catch block then
						// clears user info and shows the network alert.
						String ret = dataJson.getString("Result");
						final String errorMsg = dataJson.getString("Msg");

						// Only an exact "ok" counts as success; any other Result shows the
						// server's Msg.
						if (ret.equals("ok")) {
							JSONObject user_info_object = dataJson
									.getJSONObject("User_info");

							UserInfoBean userinfo = JSON.parseObject(
									user_info_object.toString(),
									UserInfoBean.class);
							MyApplication.getInstance().setUserinfo(userinfo);
							// Only the first shop is used. For an empty Shop_list, opt(0) returns
							// null, the next getString throws, and the catch block handles it.
							JSONObject jsonObj = (JSONObject) user_info_object.getJSONArray("Shop_list").opt(0);
							userinfo.setShop_id(jsonObj.getString("Id"));
							userinfo.setShop_nick(jsonObj.getString("Nick"));
							userinfo.setFull_name(jsonObj.getString("Full_name"));
							userinfo.setLogo_pic_content(jsonObj.getString("Logo_path"));
							userinfo.setShop_contact(jsonObj.getString("Contact"));
							userinfo.setShop_tel(jsonObj.getString("Tel"));
							userinfo.setArea_path(jsonObj.getString("Area_path"));
							userinfo.setShop_address(jsonObj.getString("Address"));
							userinfo.setShop_status(jsonObj.getString("Status"));
							userinfo.setShop_not_pass_reason(jsonObj.getString("Not_pass_reason"));
							userinfo.setShop_create_time(jsonObj.getString("Create_time"));
							Intent intent1 = new Intent(
									"com.app.ztc_buyer_android.loginservice.ok");
							// Sent only after all shop fields are copied into userinfo.
							sendBroadcast(intent1);
							
							MyApplication.getInstance().setUserIDs(userinfo.getId());
							MyApplication.getInstance().setLoginName(username.getText().toString().trim());
							MyApplication.getInstance().setRealName(userinfo.getName());
							MyApplication.getInstance().setXmppPassword(CommonUtil.getMd5(pwd.getText().toString().trim()));
							// A second preferences file, "userInfo", with its own key names,
							// separate from the "login" file saved in case 102.
							getSharedPreferences("userInfo", 0).edit().putString("userName", username.getText().toString().trim()).putString("password", pwd.getText().toString().trim()).commit();
							startService(new Intent(LoginActivity.this, com.app.ztc_buyer_android.service.XMPPService.class));
							// Sent last, so the activity closes only after the service start has
							// been requested.
							handler.sendEmptyMessage(102);
						} else {
							postMsg(handler,
									new StringBuilder(getString(R.string.app_name)).append("#").append(errorMsg).append("#").append(getString(R.string.btn_confirm)).toString(), 101);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the try block, including a parse error, clears the stored
					// user info.
					MyApplication.getInstance().setUserinfo(null);
					postMsg(handler,
							new StringBuilder(getString(R.string.app_name)).append("#").append("请检查网络是否正常...").append("#").append(getString(R.string.btn_confirm)).toString(), 101);

				}finally{
					dismissWaitDialog();
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:// hint message
				String str1 = (String) msg.obj;
				Toast.makeText(LoginActivity.this, str1, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:// alert dialog: title#message#button text
				String data = (String) msg.obj;
				// The payload must keep exactly two '#' separators for indexes 0 to 2 to match
				// title, message and button.
				String[] dataarry = data.split("#");
				String alert_Title = dataarry[0];
				String alert_Message = dataarry[1];
				String alert_ButtonText = dataarry[2];
				// A server Msg of "noInfo" is replaced by a fixed wrong-credentials text; any
				// other message is shown as received.
				if (alert_Message.equals("noInfo")) {
					CommonUI.SetAlertNoFinish(alert_Title,
							"用户名或密码错误", alert_ButtonText,
							LoginActivity.this);
				} else {
					CommonUI.SetAlertNoFinish(alert_Title,
							alert_Message, alert_ButtonText,
							LoginActivity.this);
				}
				break;
			case 102:
				// Saves the trimmed values under the keys initView reads, so the next login screen
				// is prefilled.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username", username.getText().toString()
						.trim());
				editor.putString("pwd", pwd.getText().toString().trim());
				editor.commit();
				finish();
				overridePendingTransition(0, 0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back closes the screen without a transition. The method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}

}
