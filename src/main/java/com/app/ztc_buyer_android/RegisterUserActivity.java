/*
 * Drives a phone-number registration screen in three steps: the user requests a verification code,
 * the code is checked with the server, and then the account details are submitted. Network calls
 * run on new threads and report back through one Handler, whose codes 100, 101, 106 and GET_SMS
 * choose a toast, an alert, a countdown reset or filling the code field. The code button's label
 * doubles as state: a countdown Runnable rewrites it each second and runRemove restores it after
 * sixty seconds. A ContentObserver on the SMS provider is registered in onCreate and removed in
 * onDestroy; it reads the newest recent message and can fill in the code automatically.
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

public class RegisterUserActivity extends BaseActivity {

	private LinearLayout backBtn;
	private TextView title;
	private EditText phone, yzm, pwd, nickname;
	private Button btn_hqyzm;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 on each request and lowered by
	 * runnable before being shown, so the first label reads 59.
	 */
	private int second = 60;
	Thread get_yzm_thread;
	String get_yzm = "";
	Thread check_yzm_thread;
	private Thread infoThread;
	private SmsObserver smsObserver;
	/**
	 * What-code for auto-filled SMS codes, kept apart from the 100, 101 and 106 codes the handler
	 * also switches on.
	 */
	private final int GET_SMS = 1012;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				String get = (String) msg.obj;
				Toast.makeText(RegisterUserActivity.this, get, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:
				// Alerts arrive as one string of title, message and button text joined by #. For
				// example, "App#Failed#OK" gives three parts, taken by position.
				String[] obj = ((String) msg.obj).split("#");
				String title = obj[0];
				String message = obj[1];
				String bt_text = obj[2];
				CommonUI.SetAlert(title, message, bt_text, RegisterUserActivity.this);
				break;
			case 106:
				// The server answered tip or error to a code request: the countdown stops at once
				// and the button becomes usable again before the server's message is shown.
				handler.removeCallbacks(runnable);
				btn_hqyzm.setClickable(true);
				btn_hqyzm.setText("获取验证码");
				btn_hqyzm
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.login_btn_orange_shape));
				String return_msg = (String) msg.obj;
				CommonUI.SetAlert("提示", return_msg, "确定", RegisterUserActivity.this);
				break;
			case GET_SMS:
				String resCode;
				resCode = (String) msg.obj;
				yzm.setText(resCode);
				break;

			}
		};
	};

	/**
	 * Posted 60000 ms after a code request. It ends the countdown by restoring the idle label,
	 * which is the same label myClick tests before allowing another request.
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
	/**
	 * Self-rescheduling tick: each run lowers second and posts itself again one second later, so
	 * it keeps going until runRemove or case 106 removes it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			second--;
			btn_hqyzm.setText(second + "秒后可重发");

			handler.postDelayed(runnable, 1000);
		}
	};
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		initView();
		smsObserver = new SmsObserver(this, handler);
		// Passing true also reports changes to child URIs of the SMS URI. Because the observer
		// holds this handler, onChange is delivered on the main thread.
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the resolver stops calling back into a
		// destroyed activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		yzm = (EditText) findViewById(R.id.yzm);
		pwd = (EditText) findViewById(R.id.pwd);
		nickname = (EditText) findViewById(R.id.nickname);
		btn_hqyzm = (Button) findViewById(R.id.btn_hqyzm);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backWithDialogFinish("提示", "确认取消注册?");
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("会员注册");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithDialogFinish("提示", "确认取消注册?");

		}

		// False is returned for every key, back included; leaving the screen is decided only by
		// the confirm dialog.
		return false;
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast appears. For example, "
	 * ab12c " trims to five characters and fails the six-character minimum. The verification code
	 * is checked separately in myClick.
	 */
	public boolean check() {

		if (phone.getText().toString().trim().equals("")) {
			postMsg(handler, "手机号码不能为空", 100);
			return false;

		} else if (pwd.getText().toString().trim().equals("")) {
			postMsg(handler, "密码不能为空", 100);
			return false;
		} else if (pwd.getText().toString().trim().length() < 6) {
			postMsg(handler, "密码至少6位", 100);
			return false;
		} else if (nickname.getText().toString().trim().equals("")) {
			postMsg(handler, "昵称不能为空", 100);
			return false;
		} else {
			return true;
		}

	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			if (check()) {
				if (yzm.getText().toString().trim().equals("")) {
					postMsg(handler, "请输入验证码", 100);
				} else {
					check_yzm_thread();
				}

			}

			break;
		case R.id.btn_hqyzm:
			// Presses count only while the idle label shows; during the countdown the label holds
			// the seconds, so requests are ignored.
			if (btn_hqyzm.getText().toString().equals("获取验证码")) {
				if (phone.getText().toString().trim().equals("")) {
					postMsg(handler, "请输入手机号码", 100);
				} else {
					get_yzm_thread();
					btn_hqyzm.setClickable(false);
					btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_btn_gray_shape));
					// Restart the count, tick immediately, and schedule the reset sixty seconds
					// out. The request thread runs alongside and can end the countdown sooner
					// through message 106.
					second = 60;
					handler.post(runnable);
					handler.postDelayed(runRemove, 60000);
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Reached only from check_yzm_thread after the server accepts the code. It sends the full
	 * registration, with the password passed through CommonUtil.getMd5 instead of the typed text.
	 */
	public void goto_next() {
		showWaitDialog(this, null, "提交信息中...");
		infoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(getNameValuePair("type",
							"reg_seller_base_info"));
					nameValuePairList.add(getNameValuePair("account", phone.getText()
							.toString().trim()));
					nameValuePairList
							.add(getNameValuePair("password", CommonUtil.getMd5(pwd
									.getText().toString().trim())));
					nameValuePairList.add(getNameValuePair("nick", nickname.getText()
							.toString().trim()));
					nameValuePairList.add(getNameValuePair("imei",
							TelePhoneInfo.getIMEI(RegisterUserActivity.this)));
					nameValuePairList.add(getNameValuePair("code", yzm.getText()
							.toString().trim()));

					String httpResult = HttpManager.posturl(nameValuePairList,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					// A null or blank reply, or the literal word error or null, counts as a failed
					// call and produces the generic alert.
					if (httpResult == null || httpResult.trim().equals("error")
							|| httpResult.trim().equals("")
							|| httpResult.trim().equals("null")) {

						dismissWaitDialog();
						postMsg(handler, getString(R.string.app_name) + "#"
								+ "系统异常，请稍候再试，或者与客服联系" + "#"
								+ getString(R.string.btn_confirm), 101);

					} else {
						JSONObject jon = new JSONObject(httpResult);
						String reg_init = jon.getString("Result");
						String reg_error_msg = jon.getString("Msg");

						// Any Result other than ok shows the server's Msg in an alert and leaves
						// the form open for another try.
						if (reg_init.equals("ok")) {
							// 注册完成
							dismissWaitDialog();
							postMsg(handler, " 恭喜您，注册成功啦！", 100);
							finish();
						} else {
							dismissWaitDialog();
							postMsg(handler, getString(R.string.app_name) + "#"
									+ reg_error_msg + "#"
									+ getString(R.string.btn_confirm), 101);
						}

					}

				} catch (Exception e) {
					// A reply that is not JSON, or that lacks Result or Msg, also lands here
					// because the JSON calls throw; it gets the same generic alert as a failed
					// call.
					dismissWaitDialog();
					postMsg(handler, getString(R.string.app_name) + "#"
							+ "系统异常，请稍候再试，或者与客服联系" + "#"
							+ getString(R.string.btn_confirm), 101);
					e.printStackTrace();
				}

			}
		});
		infoThread.start();
	}

	/**
	 * Asks the server to send a code to the typed number. It is started from myClick together with
	 * the countdown.
	 */
	public void get_yzm_thread() {

		get_yzm_thread = new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(getNameValuePair("type", "get_verify_code"));
					nameValuePairList.add(getNameValuePair("tel", phone.getText()
							.toString().trim()));
					nameValuePairList.add(getNameValuePair("imei",
							TelePhoneInfo.getIMEI(RegisterUserActivity.this)));
					String httpResult = HttpManager.posturl(nameValuePairList,
							"https://server.example/365ZTC_WebServer/getInfo.aspx",
							"utf-8");
					if (httpResult == null || httpResult.trim().equals("error")
							|| httpResult.trim().equals("")
							|| httpResult.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);

					} else {
						JSONObject jon = new JSONObject(httpResult);
						String code = jon.getString("Result");
						String msg = jon.getString("Msg");

						// ok needs no action, because the countdown already started by myClick
						// keeps running.
						if (code.equals("ok")) {

						} else if (code.equals("tip")) {
							postMsg(handler, msg, 106);

						} else if (code.equals("error")) {
							postMsg(handler, msg, 106);

						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ msg + "#" + getString(R.string.btn_confirm),
									101);
						}

					}

				} catch (Exception e) {
					// Failures are only printed, so the button stays disabled until runRemove
					// fires.
					e.printStackTrace();
				}

			}
		});
		get_yzm_thread.start();

	}

	public void check_yzm_thread() {

		check_yzm_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(getNameValuePair("type", "check_verify_code"));
					nameValuePairList.add(getNameValuePair("tel", phone.getText()
							.toString().trim()));
					nameValuePairList.add(getNameValuePair("imei",
							TelePhoneInfo.getIMEI(RegisterUserActivity.this)));
					nameValuePairList.add(getNameValuePair("code", yzm.getText()
							.toString()));
					nameValuePairList.add(getNameValuePair("user_type", "3"));

					String httpResult = HttpManager.posturl(nameValuePairList,
							"https://server.example/365ZTC_WebServer/getInfo.aspx",
							"utf-8");
					if (httpResult == null || httpResult.trim().equals("error")
							|| httpResult.trim().equals("")
							|| httpResult.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);

					} else {
						JSONObject jon = new JSONObject(httpResult);
						String code = jon.getString("Result");
						String msg = jon.getString("Msg");

						// Only an accepted code leads on to registration, and goto_next starts its
						// own thread for that.
						if (code.equals("ok")) {
							goto_next();
						} else {
							postMsg(handler, getString(R.string.app_name) + "#"
									+ msg + "#" + getString(R.string.btn_confirm),
									101);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		check_yzm_thread.start();

	}

	/**
	 * Confirms before leaving; only the positive button finishes the activity, with no exit
	 * animation. An exception while building the dialog is swallowed, and the screen stays open.
	 */
	public void backWithDialogFinish(String title, String msg) {

		try {

			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle(title);
			dialog.setMessage(msg);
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
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialog.getWindow();
			// The dialog takes 80% of the display width; for example, a display 1080 px wide gives
			// 864.
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Called on every SMS provider change. Rows are sorted by date descending and only the first
	 * is read, so just the newest message in the window is examined.
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		// 只查最近十分钟内的短信
		String where = " date >  "
				+ (System.currentTimeMillis() - 60 * 10 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
			String body = cur.getString(cur.getColumnIndex("body"));

			System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
			System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);

			// Takes the first run of six letters or digits. For example, in "Your code is 482913"
			// the words Your, code and is are too short, so 482913 is taken.
			Pattern p = Pattern.compile("[a-zA-Z0-9]{6}");

			Matcher m = p.matcher(body);
			if (m.find()) {

				String res = m.group().substring(0, 6);
				// Only a message from the one sender address written here fills the field;
				// messages from others are ignored.
				if ("1069000000000000".equals(number)) {
					Message msg = Message.obtain();
					msg.obj = res;
					msg.what = GET_SMS;
					// Sent through the handler so that setText runs inside handleMessage.
					handler.sendMessage(msg);

				}

			}
		}
	}

	/**
	 * Forwards every content change to getSmsFromPhone. Only the handler is passed on to
	 * ContentObserver.
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	}
}
