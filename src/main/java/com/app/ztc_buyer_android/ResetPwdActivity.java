/*
 * A password-reset screen: it asks a server to send a verification code to the entered phone
 * number, watches the phone's SMS store to auto-fill that code, then validates the form and posts
 * the new password. Network calls run on worker threads and report back only by posting messages
 * to handler, which owns all view updates: what 100 shows a toast, 101 an alert built from
 * "title#content#button", 106 ends the resend countdown and shows an alert, and GET_SMS fills the
 * code field. The code button's text and the second counter form the resend state, driven by
 * runnable and ended by runRemove or case 106.
 */
package com.app.ztc_buyer_android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.TelePhoneInfo;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {

	private LinearLayout backBtn;
	private TextView title;
	private EditText phone, yzm, pwd, repwd;
	private Button btn_hqyzm;
	/**
	 * Root of the SMS provider; the observer is registered on it with notifyForDescendants true,
	 * so a change under any message URI beneath it also triggers a lookup.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver smsObserver;
	/**
	 * Seconds left before another code can be requested; set back to 60 on each request and
	 * lowered once per tick by runnable.
	 */
	private int second = 60;
	private Thread infoThread;
	String get_yzm = "";
	Thread get_yzm_thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd);
		initView();
		// The observer is built with handler, so onChange is delivered on the main thread.
		smsObserver = new SmsObserver(this, handler);

		getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate; without it SMS changes would keep querying and
		// posting to this activity after it is destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		yzm = (EditText) findViewById(R.id.yzm);
		pwd = (EditText) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.repwd);
		btn_hqyzm = (Button) findViewById(R.id.btn_hqyzm);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backWithDialogFinish("提示", "确认取消找回密码?");
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithDialogFinish("提示", "确认取消找回密码?");
		}
		return false;
	}

	// 短信收取部分
	private final int GET_SMS = 1012;
	/**
	 * Created as a field while the activity is constructed on the main thread, so it binds to the
	 * main looper and worker threads can use it to touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case GET_SMS:
				String smsContent = (String) msg.obj;
				yzm.setText(smsContent);
				break;
			case 100:// 简短提示
				String showMsg_tip = (String) msg.obj;
				Toast.makeText(ResetPwdActivity.this, showMsg_tip, 0).show();
				break;
			case 101:// 提示单个按钮封装的一步
				// For what 101, obj must contain at least three '#'-separated parts; any parts
				// after the third are ignored, and fewer parts throw when indexed.
				String msgs[] = ((String) msg.obj).split("#");
				String title = msgs[0];
				String content = msgs[1];
				String btn = msgs[2];
				CommonUI.SetAlert(title, content, btn, ResetPwdActivity.this);
				break;

			case 106:// 获取验证码后提示对话和获取验证码的消失和删除
				// Stops the countdown early, so after a server tip or error the user can request a
				// code again at once.
				handler.removeCallbacks(runnable);
				btn_hqyzm.setClickable(true);
				btn_hqyzm.setText("获取验证码");
				btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.login_btn_orange_shape));
				String showMsg_yz = (String) msg.obj;
				CommonUI.SetAlert("提示", showMsg_yz, "确定", ResetPwdActivity.this);

				break;
			default:
				break;
			}
		}

	};

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// One incoming message can raise several notifications; each one re-queries and sets
			// the same code again.
			getSmsFromPhone();
		}

	}

	/**
	 * Checks run in order and only the first failure is shown as a toast; the code field is not
	 * checked. Example: a trimmed password "abc12" has length 5, so "密码至少6位" is posted.
	 */
	public boolean check() {
		if (phone.getText().toString().trim().equals("")) {
			postMsg(handler, "手机号码不能为空", 100);
		} else if (pwd.getText().toString().trim().equals("")) {
			postMsg(handler, "密码不能为空", 100);
		} else if (pwd.getText().toString().trim().length() < 6) {
			postMsg(handler, "密码至少6位", 100);
		} else if (!pwd.getText().toString().trim()
				.equals(repwd.getText().toString())) {
			postMsg(handler, "两次密码输入不一致", 100);
		} else {
			return true;
		}
		return false;
	}

	// 重发倒计时，每秒刷新一次按钮文字
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The first run comes from post() with no delay, so the label shows 59 at once, then
			// counts down one step each second.
			second--;
			btn_hqyzm.setText(second + "秒后可重发");
			handler.postDelayed(runnable, 1000);
		}
	};

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hqyzm:
			// The label doubles as state: only the idle text "获取验证码" starts a request, so taps
			// during the countdown do nothing.
			if (btn_hqyzm.getText().toString().equals("获取验证码")) {
				if (phone.getText().toString().trim().equals("")) {
					postMsg(handler, "请输入手机号码", 100);
				} else {
					get_yzm_thread();
					btn_hqyzm.setClickable(false);
					btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_btn_gray_shape));
					second = 60;
					handler.post(runnable);
					// After 60000 ms runRemove restores the button and stops runnable, by which
					// time second has reached about 0.
					handler.postDelayed(runRemove, 60000);

				}
			}
			break;
		case R.id.next:
			if (check()) {
				goto_next();
			}
			break;

		default:
			break;
		}
	}

	public void goto_next() {
		showWaitDialog(this, null, "提交信息中...");
		infoThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(getNameValuePair("type",
							"reset_use_info_password"));
					parameters.add(getNameValuePair("account", phone.getText()
							.toString().trim()));
					// Only the MD5 digest of the trimmed password is sent.
					parameters.add(getNameValuePair("new_password", CommonUtil
							.getMd5(pwd.getText().toString().trim())));
					parameters.add(getNameValuePair("code", yzm.getText()
							.toString().trim()));
					String json = HttpManager.posturl(parameters,
							"https://server.example/365ZTC_WebServer/getInfo.aspx",
							"utf-8");
					// A null, empty, "error" or "null" body counts as failure; anything else must
					// be JSON with Result and Msg, and a missing key throws into the catch below,
					// which shows the generic alert.
					if (json != null && !json.trim().equals("error")
							&& !json.trim().equals("") && !json.trim().equals("null")) {

						JSONObject data = new JSONObject(json);
						String Result = data.getString("Result");
						String Msg = data.getString("Msg");
						if (Result.equals("ok")) {
							dismissWaitDialog();
							postMsg(handler, " 修改密码成功！", 100);
							finish();
						} else {
							dismissWaitDialog();
							postMsg(handler, getString(R.string.app_name) + "#"
									+ Msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}

					} else {
						dismissWaitDialog();
						postMsg(handler, getString(R.string.app_name) + "#" + "系统异常，请稍候再试，或者与客服联系" + "#"
								+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					dismissWaitDialog();
					postMsg(handler, getString(R.string.app_name) + "#" + "系统异常，请稍候再试，或者与客服联系" + "#"
							+ getString(R.string.btn_confirm), 101);
					e.printStackTrace();
				}
			}
		});
		infoThread.start();
	}

	public void get_yzm_thread() {
		get_yzm_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(getNameValuePair("type",
							"get_reset_password_verify_code"));
					parameters
							.add(getNameValuePair("tel", phone.getText()
									.toString().trim()));
					// The device IMEI is sent along with the phone number.
					parameters.add(getNameValuePair("imei", TelePhoneInfo
							.getIMEI(ResetPwdActivity.this)));
					String json = HttpManager.posturl(parameters,
							"https://server.example/365ZTC_WebServer/getInfo.aspx",
							"utf-8");
					if (json != null && !json.trim().equals("error")
							&& !json.trim().equals("") && !json.trim().equals("null")) {

						JSONObject data = new JSONObject(json);
						String Result = data.getString("Result");
						String Msg = data.getString("Msg");
						// "ok" leaves the countdown running; "tip" and "error" go through 106,
						// which stops it and shows Msg; any other Result shows an alert while the
						// countdown keeps going.
						if (Result.equals("ok")) {
							// 发送成功，无需提示
						} else if (Result.equals("tip")) {
							postMsg(handler, Msg, 106);
						} else if (Result.equals("error")) {
							postMsg(handler, Msg, 106);
						} else {
							postMsg(handler, getString(R.string.app_name)
									+ "#" + Msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}

					} else {
						postMsg(handler, getString(R.string.app_name)
								+ "#" + getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					// Failures here are only printed; no message reaches the user and the
					// countdown keeps running.
					e.printStackTrace();
				}
			}
		});
		get_yzm_thread.start();
	}

	public void backWithDialogFinish(String title, String text) {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle(title);
			dialog.setMessage(text);
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(0, 0);
				}
			});
			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow();
			// The dialog is 80% of the display width, e.g. 1080 px gives 864 px.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取短信 所需要的方法
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		// Only messages from the last 10 minutes (600000 ms) qualify; with "date desc" the first
		// row is the newest, and only that row is read.
		String where = " date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null,
				"date desc");
		if (null == cur) {
			return;
		}
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
			String body = cur.getString(cur.getColumnIndex("body"));// 短信内容

			System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
			System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);

			// Takes the first run of six letters or digits in the body, e.g. "code:482913" gives
			// "482913"; a longer run such as "12345678" yields "123456".
			String regEx = "[a-zA-Z0-9]{6}";
			Pattern p3 = Pattern.compile(regEx);
			Matcher m3 = p3.matcher(body);
			if (m3.find()) {
				String res = m3.group().substring(0, 6);// 即为验证码
				// The code is filled in only when the sender matches this fixed number; messages
				// from any other sender are ignored.
				if ("1069000000000000".equals(number)) {
					Message msg = Message.obtain();
					msg.obj = res;
					msg.what = GET_SMS;
					handler.sendMessage(msg);
				}
			}

		}
	}

	/**
	 * Ends a full countdown by putting the button back to its clickable idle state and removing
	 * the pending tick.
	 */
	private Runnable runRemove = new Runnable() {
		@Override
		public void run() {
			btn_hqyzm.setClickable(true);
			btn_hqyzm.setText("获取验证码");
			btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_btn_orange_shape));
			handler.removeCallbacks(runnable);
		}
	};

}
