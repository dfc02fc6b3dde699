/*
 * Edits one saved delivery address that arrives as a serialized SendReceiveAddressBean extra, and
 * can also delete it. The province/city/area choice comes from CitiesActivity and is kept in the
 * area_path button's tag as ids joined by '#'. Validation runs on the UI thread, and update and
 * delete requests go to the remote endpoint on new worker threads. Those threads report back
 * through the handler with codes: 100 shows a toast, 101 shows an alert, and 102 or 103 (save or
 * delete success) broadcast a change action and close the screen.
 */
package com.app.ztc_buyer_android.a.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.SendReceiveAddressBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.util.ArrayList;

import kankan.wheel.widget.activity.CitiesActivity;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
	private LinearLayout backBtn;
	private LinearLayout ll_delete;
	private TextView title;
	/**
	 * Request code for the area picker; onActivityResult only accepts a result carrying this code.
	 */
	private final int QYXZ_LIFE=1011;
	private EditText name, tel, area_address,zipcode;
	private Button area_path;
	private CheckBox checkbox;
	SendReceiveAddressBean bean;
	private Thread saveThread,deleteThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		initView();
	}
	private void initView() {
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				deleteDialog("提示","删除该地址");
				
			}
			
		});
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backWithDialog("提示", "放弃本次修改");
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑地址");
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		area_address = (EditText) findViewById(R.id.area_address);
		zipcode = (EditText) findViewById(R.id.zipcode);
		area_path = (Button) findViewById(R.id.area_path);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// The bean must be in the launching intent, because every field below reads from it
		// straight away.
		bean = (SendReceiveAddressBean) getIntent().getSerializableExtra("SendReceiveAddressBean");
		name.setText(bean.getName());
		tel.setText(bean.getTel());
		area_address.setText(bean.getAddress());
		zipcode.setText(bean.getZip_code());
		// The tag keeps the raw ids, for example province 11, city 1101 and area 110101 give
		// "11#1101#110101". The button text shows the display name built from that same string.
		area_path.setTag(bean.getProvince_id()+"#"+bean.getCity_id()+"#"+bean.getArea_id());
		area_path.setText(getAreaNameWithSpace(bean.getProvince_id()+"#"+bean.getCity_id()+"#"+bean.getArea_id()));
		// If the address is already the default, the box is checked and made unclickable, so it
		// cannot be unset here. Otherwise it starts unchecked.
		if(bean.getIs_default().equals("1")){
			checkbox.setChecked(true);
			checkbox.setClickable(false);
		}else
			checkbox .setChecked(false);
	}
	public void myClick(View paramView) {
		// Dispatches by view id. The area button opens the picker with the current id string, and
		// the save button saves only after check() returns true.
		switch (paramView.getId()) {
		case R.id.area_path:// 选择省市区
			Intent intent =new Intent(EditAddressActivity.this, CitiesActivity.class);
			intent.putExtra("area_id", (String)area_path.getTag());
			startActivityForResult(intent,QYXZ_LIFE);
			break;
		case R.id.save://保存地址
			if(check())save();
			break;
		}
	}
	public void save(){
		// Each call starts a new thread that builds and posts the update request. The thread
		// reports only through the handler and never touches the views directly except to read
		// their values.
		saveThread=new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type","update_user_address"));
					nameValuePairs.add(getNameValuePair("id",bean.getId()));
					nameValuePairs.add(getNameValuePair("user_id",getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("name",name.getText().toString()));
					nameValuePairs.add(getNameValuePair("tel",tel.getText().toString()));
					// All three ids come from the same '#'-joined tag, through their own helper
					// for each part.
					nameValuePairs.add(getNameValuePair("province_id",getProvince_id((String) area_path.getTag())));
					nameValuePairs.add(getNameValuePair("city_id",getCity_id((String) area_path.getTag())));
					nameValuePairs.add(getNameValuePair("area_id",getArea_id((String) area_path.getTag())));
					nameValuePairs.add(getNameValuePair("address",area_address.getText().toString().trim()));
					nameValuePairs.add(getNameValuePair("zip_code",zipcode.getText().toString().trim()));
					// The default flag is sent as "1" when checked and "0" otherwise.
					if(checkbox.isChecked()){
						nameValuePairs.add(getNameValuePair("is_default","1"));
					}
					else {
						nameValuePairs.add(getNameValuePair("is_default","0"));
					}
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://api.example/WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" reply counts as failure and shows the
					// generic error text. The app name, message and button label are joined with
					// '#' so that handler case 101 can split them into three parts.
					if (retPost == null || retPost.trim().equals("error")|| retPost.trim().equals("")|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getResources().getString(R.string.getinfo_error)+ "#"
								+ getResources().getString(R.string.btn_confirm),101);
						return;
					}
					JSONObject dataJson = new JSONObject(retPost);
					// Result "ok" means success (code 102). Any other value shows the server's Msg
					// text in an alert. If either key is missing, getString throws, and the catch
					// block below ends the thread with no message.
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");
					if (ret.equals("ok")) {
						handler.sendEmptyMessage(102);
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ errorMsg + "#"+ getResources().getString(R.string.btn_confirm),101);
					}
				}catch(Exception e){
					
				}
			}
		});
		saveThread.start();
	}
	

	public void deleteAddress(){
		deleteThread=new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Deleting sends only the request type and the address id. The reply is
					// handled like save's, but success posts code 103.
					nameValuePairs.add(getNameValuePair("type","del_user_address"));
					nameValuePairs.add(getNameValuePair("id",bean.getId()));
					String retPost = HttpManager.posturl(nameValuePairs,
							"https://api.example/WebServer/getInfo.aspx", "utf-8");
					if (retPost == null || retPost.trim().equals("error")|| retPost.trim().equals("")|| retPost.trim().equals("null")) {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getResources().getString(R.string.getinfo_error)+ "#"
								+ getResources().getString(R.string.btn_confirm),101);
						return;
					}
					JSONObject dataJson = new JSONObject(retPost);
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");
					if (ret.equals("ok")) {
						handler.sendEmptyMessage(103);
					} else {
						postMsg(handler, getString(R.string.app_name) + "#"
								+ errorMsg + "#"+ getResources().getString(R.string.btn_confirm),101);
					}
				}catch(Exception e){
					
				}
			}
		});
		deleteThread.start();
	}
	
	/**
	 * Checks the fields in order and toasts about the first empty one only, returning false. For
	 * example, with a name but no phone number, only the contact message appears. True is returned
	 * only when all five fields are non-blank.
	 */
	public boolean check() {
		if (name.getText().toString().trim().equals("")) {
			postMsg(handler, "收货人不能为空",100);
		} else if (tel.getText().toString().trim().equals("")) {
			postMsg(handler, "联系方式不能为空",100);
		} else if (area_path.getText().toString().trim().equals("")) {
			postMsg(handler, "请选择省市区",100);
		} else if (area_address.getText().toString().trim().equals("")) {
			postMsg(handler, "详细地址不能为空",100);
		} else if (zipcode.getText().toString().trim().equals("")) {
			postMsg(handler, "邮政编码不能为空",100);
		} else {
			return true;
		}
		return false;
	}
    	@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The selection changes only on RESULT_OK for this request code. The label has all
			// spaces removed, and the tag is replaced with the picker's area_id string.
			if (resultCode==Activity.RESULT_OK && requestCode==QYXZ_LIFE){
				area_path.setText(data.getStringExtra("result").trim().replace(" ", ""));
				area_path.setTag(data.getStringExtra("area_id").trim());
			}
		}
		@Override
		public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
			System.out.println("KEYCODE_BACK");
			// Key code 4 is KEYCODE_BACK, which opens the same discard-changes dialog as the back
			// button. The method returns false for every key.
			if ((paramInt == 4)) {
				backWithDialog("提示", "放弃本次修改");
			}
			return false;
		}
		// 删除收货地址对话框
		public void deleteDialog(String dialog_title, String dialog_message) {
			try{
				final MyAlertDialog dialog=new MyAlertDialog(this);
				dialog.setTitle(dialog_title);
				dialog.setMessage(dialog_message);
				dialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Confirming starts the delete request; cancelling only closes the dialog.
				dialog.setPositiveButton("确定",new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						deleteAddress();
					}
				});
				WindowManager paramView = getWindowManager();
				android.view.WindowManager.LayoutParams paramLayoutParams = dialog.getWindow().getAttributes();
				Display localDisplay = paramView.getDefaultDisplay();
				Window dialogWindow = dialog.getWindow();
				// Sets the dialog to 80% of the screen width, for example 1080 px gives 864 px.
				paramLayoutParams.width = (int) (localDisplay.getWidth() * 0.8D);
				dialogWindow.setAttributes(paramLayoutParams);
				dialog.show();
			}catch(Exception e){
				
			}
		}
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Every message first dismisses the wait dialog, before its code is examined.
				dismissWaitDialog();
				switch (msg.what) {
				case 100:
					String s = (String) msg.obj;
					Toast.makeText(EditAddressActivity.this, s, Toast.LENGTH_SHORT).show();
					break;
				case 101:
					// Expects exactly "title#message#button" and takes the three parts in that
					// order.
					String[] ss = ((String)msg.obj).split("#");    
				    String title=ss[0];    
				    String message=ss[1];    
				    String btnText =ss[2]; 
					CommonUI.SetAlert( title,message, btnText, EditAddressActivity.this);
					break;
				case 102://保存地址成功
					Toast.makeText(EditAddressActivity.this, "修改地址成功", Toast.LENGTH_SHORT).show();
					// Both success cases send this change broadcast and then finish the activity.
					Intent intent=new Intent("com.app.ztc_buyer_android.sendreceiveaddressbean.change");
					sendBroadcast(intent);
					finish();
					break;
				case 103://删除地址成功
					Toast.makeText(EditAddressActivity.this, "删除地址成功", Toast.LENGTH_SHORT).show();
					Intent intent2=new Intent("com.app.ztc_buyer_android.sendreceiveaddressbean.change");
					sendBroadcast(intent2);
					finish();
					break;
				}
			}
		};
}
