/*
 * Runs the first registration step: it collects the account, phone, password, name, ID number and
 * residence fields, asks the server to send an SMS verification code, then checks that code before
 * moving on. Taps go through myClick. The code request and the code check each run on a new worker
 * thread and post results to the handler as message codes, which it turns into alerts, toasts or
 * button resets on the main thread. An SMS content observer, registered in onCreate and removed in
 * onDestroy, reads recent inbox messages and fills in the code field. After a successful check,
 * save copies the fields into the application-wide registration object and a broadcast starts the
 * next step.
 */
package com.app.ztc_buyer_android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.TelePhoneInfo;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.activity.CitiesActivity;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RegisterStep1Activity extends BaseActivity {
	private EditText account, phone, yzm, pwd, re_pwd, nickname,realname,sfz_id,life_address;
	private LinearLayout backBtn;
	private Button life_area_path, btn_hqyzm;
	private TextView tv_title;
	/**
	 * Countdown shown on the code button; myClick resets it to 60 for each request and runnable
	 * lowers it by one per tick.
	 */
	private int second = 60;
	/**
	 * Request code for the area picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	private final int QYXZ_LIFE = 1011;
	String get_yzm = "";
	Thread get_yzm_thread, check_yzm_thread;
	/**
	 * Message code that getSmsFromPhone uses to pass an extracted verification code to the
	 * handler.
	 */
	private final int GET_SMS = 1012;
	/**
	 * Created without a looper argument on the main thread, so worker threads and the SMS observer
	 * use it to touch views. Codes: 101 shows an alert from "title#text#button", 106 ends the
	 * countdown and shows an alert, 100 shows a toast, and GET_SMS fills the code field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				String error_text = (String) msg.obj;
				// Senders must supply exactly three '#'-separated parts, and none of the texts may
				// contain '#', or the title, text and button label would shift.
				String[] error = error_text.split("#");
				String title = error[0];
				String text = error[1];
				String btn_text = error[2];
				CommonUI.SetAlert(title, text, btn_text, RegisterStep1Activity.this);
				break;
			case 106:
				// 停止定时器
				handler.removeCallbacks(runnable);
				// Makes the button usable again so another code can be requested before the 60
				// seconds run out.
				btn_hqyzm.setClickable(true);
				btn_hqyzm.setText("获取验证码");
				btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_orange_shape));
				String text2 = (String) msg.obj;
				CommonUI.SetAlert("提示", text2, "确定", RegisterStep1Activity.this);
				break;
			case 100:
				String text3 = (String) msg.obj;
				Toast.makeText(RegisterStep1Activity.this, text3, Toast.LENGTH_SHORT).show();
				break;
			case GET_SMS:
				String yzm = (String) msg.obj;
				RegisterStep1Activity.this.yzm.setText(yzm);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step1);
		initView();
		
		// The observer delivers onChange through this handler, so getSmsFromPhone runs on the main
		// thread.
		smsObserver = new SmsObserver(this, handler);
		// Passing true also reports changes under any sub-URI of the SMS provider.
		RegisterStep1Activity.this.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Removed before super so the observer does not keep firing for a destroyed activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	private void initView() {
		this.account = ((EditText) findViewById(R.id.account));
		this.phone = ((EditText) findViewById(R.id.phone));
		this.yzm = ((EditText) findViewById(R.id.yzm));
		this.pwd = ((EditText) findViewById(R.id.pwd));
		this.re_pwd = ((EditText) findViewById(R.id.re_pwd));
		this.nickname = ((EditText) findViewById(R.id.nickname));
		this.realname = ((EditText) findViewById(R.id.realname));
		this.sfz_id =((EditText) findViewById(R.id.sfz_id));
		this.life_area_path = ((Button) findViewById(R.id.life_area_path));
		this.life_address = ((EditText) findViewById(R.id.life_address));
		this.btn_hqyzm = ((Button) findViewById(R.id.btn_hqyzm));
		this.tv_title = ((TextView) findViewById(R.id.title));
		tv_title.setText("会员注册");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does not finish this activity itself; it only broadcasts the cancel action.
				Intent intent = new Intent("com.app.ztc_buyer_android.register_cannel");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Tests the fields in a fixed order and toasts only the first failure; for example, with both
	 * account and phone empty, only the account message appears. The emptiness tests use trimmed
	 * text, but the password comparison uses raw text. The verification code is tested separately
	 * in myClick.
	 */
	public boolean check() {
		boolean check = false;
		if (account.getText().toString().trim().equals("")) {
			postMsg(handler, "账号不能为空", 100);
		} else if (phone.getText().toString().trim().equals("")) {
			postMsg(handler, "手机号码不能为空", 100);
		} else if (pwd.getText().toString().trim().equals("")) {
			postMsg(handler, "密码不能为空", 100);
		} else if (!pwd.getText().toString().equals(re_pwd.getText().toString())) {
			postMsg(handler, "两次输入的密码不一致", 100);
		}  else if (nickname.getText().toString().trim().equals("")) {
			postMsg(handler, "昵称不能为空", 100);
		}  else if (realname.getText().toString().trim().equals("")) {
			postMsg(handler, "真实姓名不能为空", 100);
		}  else if (sfz_id.getText().toString().trim().equals("")) {
			postMsg(handler, "身份证号码不能为空", 100);
		}  else if (life_area_path.getText().toString().trim().equals("")) {
			postMsg(handler, "现居住地不能为空", 100);
		}  else if (life_address.getText().toString().trim().equals("")) {
			postMsg(handler, "现居住地详址不能为空", 100);
		} else {
			check = true;
		}
		return check;
	}

	/**
	 * Called from the check_yzm worker thread after the server accepts the code; save must come
	 * before the broadcast so the next step finds the stored fields.
	 */
	public void goto_next() {
	    save();
		Intent intent = new Intent("com.app.ztc_buyer_android.register_step2");
		sendBroadcast(intent);
	}
	public void save()
	{
		MyApplication.getInstance().getRegisterUserinfo().setAccount(account.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setPasswrod(pwd.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setTel(phone.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setNick(nickname.getText().toString().trim());
		// Stores the area id held in the tag, not the displayed name; it is null if no area was
		// picked.
		MyApplication.getInstance().getRegisterUserinfo().setLife_area_path((String)life_area_path.getTag());
		MyApplication.getInstance().getRegisterUserinfo().setLife_address(life_address.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setName(realname.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setId_card_code(sfz_id.getText().toString().trim());
		
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hqyzm:
			// The label doubles as state: during the countdown it reads "N秒后可重发", so taps do
			// nothing until the label is reset.
			if (btn_hqyzm.getText().toString().equals("获取验证码")) {
				if (phone.getText().toString().trim().equals("")) {
					postMsg(handler, "请输入手机号码", 100);
				} else {
					get_yzm_thread();
					btn_hqyzm.setClickable(false);
					btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_gray_shape));
					second = 60;
					// runnable lowers the count before it draws, so the first label is 59, then 58
					// at 1000 ms, and so on. runRemove, due at 60000 ms, stops the ticks and
					// restores the button.
					handler.post(runnable);
					handler.postDelayed(runRemove, 60000);
				}
			}
			break;
		case R.id.life_area_path:
			Intent intent = new Intent(this, CitiesActivity.class);
			// Sends the current area id (null before any choice) along to the picker.
			intent.putExtra("area_id", (String) life_area_path.getTag());
			startActivityForResult(intent, QYXZ_LIFE);
			break;
		case R.id.next:
			if (check()) {
				if (yzm.getText().toString().trim().equals("")) {
					postMsg(handler, "请输入验证码", 100);
				} else {
					check_yzm_thread();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker leaves the previous text and tag as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == QYXZ_LIFE) {
				// Both extras must be present, because trim is called on each of them.
				life_area_path.setText(intent.getStringExtra("result").trim());
				life_area_path.setTag(intent.getStringExtra("area_id").trim());
			}
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			second--;
			btn_hqyzm.setText(second + "秒后可重发");
			// Reschedules itself every second with no end of its own; it stops only when
			// removeCallbacks runs in runRemove or in the 106 case.
			handler.postDelayed(runnable, 1000);
		}
	};

	private Runnable runRemove = new Runnable() {

		@Override
		public void run() {
			btn_hqyzm.setClickable(true);
			btn_hqyzm.setText("获取验证码");
			btn_hqyzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_orange_shape));
			handler.removeCallbacks(runnable);
		}
	};

	/**
	 * Sends tel and IMEI with type get_verify_code. An empty, "error" or "null" reply posts a
	 * generic 101 alert. A Result of "ok" posts nothing, so the countdown keeps going; "tip" and
	 * "error" restore the button through 106; any other Result shows the server's Msg in a 101
	 * alert. JSON without Result or Msg throws, and the exception is only printed.
	 */
	public void get_yzm_thread() {
		get_yzm_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_verify_code"));
					nameValuePairs.add(getNameValuePair("tel", phone.getText().toString().trim()));
					nameValuePairs.add(getNameValuePair("imei", TelePhoneInfo.getIMEI(RegisterStep1Activity.this)));
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								new StringBuilder(String.valueOf(getString(R.string.app_name))).append("#")
										.append(getString(R.string.getinfo_error)).append("#")
										.append(getString(R.string.btn_confirm)).toString(), 101);
						return;
					}
					JSONObject dataJson = new JSONObject(retPost);
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");

					if (!ret.equals("ok")) {
						if (ret.equals("tip")) {
							postMsg(handler, errorMsg, 106);

						} else if (ret.equals("error")) {
							// 停止定时器
							postMsg(handler, errorMsg, 106);
						} else {
							postMsg(handler,
									new StringBuilder(String.valueOf(getString(R.string.app_name))).append("#")
											.append(errorMsg).append("#").append(getString(R.string.btn_confirm))
											.toString(), 101);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		get_yzm_thread.start();

	}

	/**
	 * Builds the same request plus code and user_type "3", and sends the code untrimmed. Only a
	 * Result of "ok" goes on to goto_next; any other Result shows Msg in a 101 alert.
	 */
	public void check_yzm_thread() {
		check_yzm_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "check_verify_code"));
					nameValuePairs.add(getNameValuePair("tel", phone.getText().toString().trim()));
					nameValuePairs.add(getNameValuePair("imei", TelePhoneInfo.getIMEI(RegisterStep1Activity.this)));
					nameValuePairs.add(getNameValuePair("code", yzm.getText().toString()));
					nameValuePairs.add(getNameValuePair("user_type", "3"));
					String retPost = HttpManager
							.posturl(
									nameValuePairs,
									"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					if (retPost == null || retPost.trim().equals("error") || retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						postMsg(handler,
								new StringBuilder(String.valueOf(getString(R.string.app_name))).append("#")
										.append(getString(R.string.getinfo_error)).append("#")
										.append(getString(R.string.btn_confirm)).toString(), 101);
						return;
					}
					JSONObject dataJson = new JSONObject(retPost);
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");

					if (ret.equals("ok")) {
						goto_next();
					} else {
						postMsg(handler,
								new StringBuilder(String.valueOf(getString(R.string.app_name))).append("#")
										.append(errorMsg).append("#").append(getString(R.string.btn_confirm))
										.toString(), 101);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		check_yzm_thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		System.out.println("KEYCODE_BACK");
		// The back key broadcasts cancel and is consumed. Every other key returns false and does
		// not reach the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("com.app.ztc_buyer_android.register_cannel");
			sendBroadcast(intent);
			flag = true;
		}
		return flag;
	}
	/**
	 * The positive button only broadcasts cancel and does not dismiss the dialog; the negative
	 * button just dismisses it.
	 */
	@Override
	public void backWithDialog(String title,String message) {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.app.ztc_buyer_android.register_cannel");
					sendBroadcast(intent);
				}
			});        
			WindowManager m = getWindowManager();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); 
			Display d = m.getDefaultDisplay(); 
			// Sets the dialog to 80% of the display width; for example, 1080 px gives 864.
			p.width = (int) (d.getWidth() * 0.8); 
			dialogWindow.setAttributes(p); 
			dialog.show();
		} catch (Exception e) {
		}
	}
	
	//监听短信收回的内容
	private Uri SMS_INBOX = Uri.parse("content://sms/");  
	private SmsObserver smsObserver;
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		/**
		 * Any change under the SMS URI triggers a fresh query, so one incoming message can lead to
		 * several reads of the same row.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	}

	/**
	 * Asks only for messages dated within the last ten minutes (now minus 600000 ms), newest
	 * first, and reads just the first row.
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = RegisterStep1Activity.this.getContentResolver();		
		String[] projection = new String[] { "body", "address", "person" };
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));
			String name = cur.getString(cur.getColumnIndex("person"));		

			String body = cur.getString(cur.getColumnIndex("body"));
			
			System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
			System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
			
			// Takes the first run of six letters or digits in the body. It is sent to the handler
			// only when the sender address equals the fixed number checked below.
			Pattern p = Pattern.compile("[a-zA-Z0-9]{6}");
			Matcher m = p.matcher(body);
			if (m.find()) {
				String res = m.group().substring(0, 6);
				if ("1069000000000000".equals(number)) {
					Message msg = Message.obtain();
					msg.obj = res;
					msg.what = GET_SMS;
					handler.sendMessage(msg);
				}
			}
		}
		// Reached only when the query returned a cursor; the null case returned earlier.
		cur.close();
	}

}
