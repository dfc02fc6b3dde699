/*
 * Lets a signed-in user send a feedback text to the server. The commit button is routed through
 * myClick, which rejects blank input with a toast; otherwise commit posts the trimmed text and the
 * user id on a background thread. Replies come back as handler messages: 102 thanks the user and
 * closes the screen, and 101 shows the server's error message in an alert.
 */
package com.app.ztc_buyer_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private LinearLayout backBtn;
	private TextView title;
	private Thread thread;
    private TextView content;
	/**
	 * Runs on the UI thread and closes the wait dialog before handling any message code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			String s;
			switch (msg.what) {
			case 100:
				s = (String) msg.obj;
				Toast.makeText(FeedbackActivity.this, s, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				s = (String) msg.obj;
				// Alert text arrives as "title#message#button" and is split into those three parts
				// for CommonUI.SetAlert.
				String[] ss = s.split("#");
				String title = ss[0];
				String message = ss[1];
				String btnText = ss[2];
				CommonUI.SetAlert(title, message, btnText, FeedbackActivity.this);
				break;
			case 102:
				Toast.makeText(FeedbackActivity.this, "感谢您的反馈!", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(0, 0);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhfk);
		initView();
	}
	
	/**初始化视图*/
	private void initView(){
		content = (TextView)findViewById(R.id.content);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("用户反馈");
	}
	
	/**
	 * 单击事件处理
	 * @param view
	 */
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.commit:
			// Trimming first means input made only of spaces is rejected as empty, with the reason
			// shown as a toast.
			if (content.getText().toString().trim().equals("")) {
				postMsg(handler, "还未输入反馈的意见", 100);
			}else {
				commit();
			}
			break;
		}
	}
	
	/**提交反馈意见*/
	public void commit(){
		showWaitDialog(this, null, "提交中...");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					String url = "https://api.example/webserver/getInfo.aspx";
					String Result = "", msg = "";
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "add_user_feedback"));
					nameValuePairs.add(getNameValuePair("user_id", getUserinfo().getId()));
					// The text is read from the view on the worker thread at send time, so the
					// submitted content is whatever the box holds once the thread runs.
					nameValuePairs.add(getNameValuePair("content", content.getText().toString().trim()));
					String retPost = HttpManager.posturl(nameValuePairs, url, "utf-8");
					// The dialog is closed as soon as the request returns, before the reply is
					// checked, so an unusable reply leaves the screen open with no message.
					dismissWaitDialog();
					JSONObject dataJson;
					if (retPost != null && !retPost.trim().equals("error") && !retPost.trim().equals("")
							&& !retPost.trim().equals("null")) {
						dataJson = new JSONObject(retPost);
						Result = dataJson.getString("Result");
						msg = dataJson.getString("Msg");
						if (Result.equals("ok")) {
							// Code 102 triggers the thank-you toast and closes the activity in the
							// handler.
							handler.sendEmptyMessage(102);
						} else {
							postMsg(handler,getString(R.string.app_name)+ "#" + msg + "#" + getString(R.string.btn_confirm),101);
						}
					}
				} catch (Exception e) {}
			}
		});
		thread.start();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	System.out.println("KEYCODE_BACK");
    	// Back closes the screen with no animation, but false is returned in every case, including
    	// after finishing.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();	
			overridePendingTransition(0, 0);
    	}
    	return false;
    }
}
