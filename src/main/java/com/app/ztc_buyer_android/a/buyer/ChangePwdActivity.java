/*
 * Lets a signed-in user change their password. myClick checks the three input fields, then
 * changepwd posts the old and new passwords from a background thread. The worker reports back only
 * through handler messages, whose what code picks the outcome: 100 for a toast, 101 for an alert,
 * 102 for success. The handler runs on the main thread and closes the wait dialog for every
 * message. On success it saves the new password to the "login" preferences and starts LoginService
 * before closing the screen.
 */
package com.app.ztc_buyer_android.a.buyer;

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

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.service.LoginService;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	
	private LinearLayout backBtn;
	private EditText old_pwd,new_pwd,re_new_pwd;
	private Thread thread;
	private TextView tv_title;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		// This is the preferences file that is written on success, where the trimmed new password
		// replaces the "pwd" entry.
		sp = this.getSharedPreferences("login", MODE_PRIVATE);
		initView();
	}
	
	private void initView() {
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		re_new_pwd = (EditText) findViewById(R.id.re_new_pwd);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("修改密码");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePwdActivity.this.finish();
				// Passing 0, 0 turns off the exit animation; the same pair follows every finish()
				// call in this class.
				overridePendingTransition(0, 0);
			}
		});
	}
	
	public void changepwd(){
		// The dialog stays up until handler receives a message, and each branch of the worker
		// below ends by sending one.
		showWaitDialog(ChangePwdActivity.this, null, "提交中...");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(getNameValuePair("type", "update_use_info_password"));
					list.add(getNameValuePair("account", getUserinfo().getAccount()));
					// Both passwords are trimmed and passed through CommonUtil.getMd5 before they
					// are added to the request.
					list.add(getNameValuePair("old_password", CommonUtil.getMd5(old_pwd.getText().toString().trim())));
					list.add(getNameValuePair("new_password", CommonUtil.getMd5(new_pwd.getText().toString().trim())));
					list.add(getNameValuePair("user_type", "3"));
					String result = HttpManager.posturl(list, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" body counts as a failed request and shows
					// the generic getinfo_error alert.
					if (result == null || result.trim().equals("error") ||result.trim().equals("") ||result.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
					} else {
						// A non-JSON body, or a missing Result or Msg key, throws here and falls
						// to the catch below, which gives the same generic alert.
						JSONObject object = new JSONObject(result);
						String type = object.getString("Result");
						String msg = object.getString("Msg");
						if(type.equals("ok")){
							handler.sendEmptyMessage(102);
						}else{
							postMsg(handler, getString(R.string.app_name)+"#"+msg+"#"+getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
				}
			}
		});
		thread.start();
	}

	/**
	 * Checks run in order and stop at the first failure: empty old password, then empty new
	 * password, then new and repeat not matching after trimming. changepwd starts only when all
	 * three pass.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(old_pwd.getText().toString().trim().equals("")){
				postMsg(handler, "旧密码不能为空", 100);
				return ;
			}
			if(new_pwd.getText().toString().trim().equals("")){
				postMsg(handler, "新密码不能为空", 100);
				return ;
			}
			if(!new_pwd.getText().toString().trim().equals(re_new_pwd.getText().toString().trim())){
				postMsg(handler, "新密码两次输入不一致", 100);
				return ;
			}
			changepwd();
			break;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, including the validation toasts that were sent before
			// any dialog was shown.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String str = (String) msg.obj;
				Toast.makeText(ChangePwdActivity.this,str, 0).show();
				break;
			case 101:
				// message text is "title#message#button"
				str = (String) msg.obj;
				String[] msgarray = str.split("#");
				String title = msgarray[0];
				String textview = msgarray[1];
				String okbtn = msgarray[2];
				CommonUI.SetAlert(title, textview, okbtn, ChangePwdActivity.this);
				break;
			case 102:
				Toast.makeText(ChangePwdActivity.this, "修改密码成功", 0).show();
				SharedPreferences.Editor editor = sp.edit();
				// Saves the text still in new_pwd, read here on the main thread after the server
				// has confirmed the change.
				editor.putString("pwd", new_pwd.getText().toString().trim());
				editor.commit();
				// commit() writes synchronously, so the new "pwd" value is already stored when
				// LoginService starts.
				Intent it = new Intent(ChangePwdActivity.this, LoginService.class);
				startService(it);
				finish();
				overridePendingTransition(0,0);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Only the back key is handled, closing without animation; false is returned for every key
		// code.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
		return false;
	}
}
