/*
 * Collects a new address (receiver, phone, region, street address, postcode and a default flag)
 * and posts it to the server on a worker thread. The region comes from CitiesActivity: its result
 * text is shown on the area_path button, and its area id is stored in that button's tag, which
 * save passes to the province, city and area id helpers. myClick opens the picker or, when check
 * passes, starts save. Both methods report back through the handler, whose codes 100, 101 and 102
 * show a toast, an alert, or a success toast followed by a change broadcast and finish.
 */
package com.app.ztc_buyer_android.a.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.HttpManager;

import java.util.ArrayList;

import kankan.wheel.widget.activity.CitiesActivity;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity
{
	/**
	 * 顶部导航
	 */
	private TextView title;
	private LinearLayout backBtn;
	
	private EditText name;
	private EditText tel;
	private EditText area_address;
	private EditText zipcode;
	private Button area_path;
	private CheckBox checkbox;
	/**
	 * Holds the most recently started upload thread; each call to save replaces it.
	 */
	private Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		
		initView();
	}

	private void initView()
	{
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		title = (TextView)findViewById(R.id.title);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		area_address = (EditText) findViewById(R.id.area_address);
		zipcode = (EditText) findViewById(R.id.zipcode);
		area_path = (Button) findViewById(R.id.area_path);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		
		//判断是否是默认地址
		if(this.getIntent().getBooleanExtra("idDefault", false))
		{
			title.setText("新增默认地址");
			checkbox.setChecked(true);
			checkbox.setClickable(false);
		}else
		{
			title.setText("新增地址");
		}
		
	}
	
	/**
	 * Request code used to recognise the region picker's reply in onActivityResult.
	 */
	private final int QYXZ_LIFE = 1011;
	public void myClick(View v)
	{
		switch(v.getId())
		{
			case R.id.area_path:
				Intent intent = new Intent(this,CitiesActivity.class);
				// Sends the current region id to the picker; the tag is null until a region has
				// been chosen once.
				intent.putExtra("area_id", (String)area_path.getTag());
				startActivityForResult(intent, QYXZ_LIFE);
			break;
			case R.id.save:
				// save starts a request only when every field passes check.
				if(check())
				{
					save();
				}
			break;
		}
	}
	
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// The wait dialog is dismissed before the switch, whatever the message code.
			dismissWaitDialog();
			switch (msg.what)
			{
				case 100:
					//显示信息
					String info = (String) msg.obj;
					Toast.makeText(AddAddressActivity.this, info, Toast.LENGTH_SHORT).show();
				break;
				case 101:
				{
					//弹出框
					String tempStr = (String) msg.obj;
					// Code 101 expects a 'title#content#button' string; for example 'T#C#B' splits
					// into the three arguments for SetAlert.
					String[] messages = tempStr.split("#");
					String title = messages[0];
					String content = messages[1];
					String btn = messages[2];
					CommonUI.SetAlert(title, content, btn, AddAddressActivity.this);
				}
				break;
				case 102:
				{
					Toast.makeText(AddAddressActivity.this, "添加地址成功", Toast.LENGTH_SHORT).show();
					// Broadcasts the change action so any registered receiver learns that an
					// address was added, then closes this screen.
					Intent intent = new Intent("com.app.ztc_buyer_android.sendreceiveaddressbean.change");
					sendBroadcast(intent);
					AddAddressActivity.this.finish();
				}
				break;
			}
		}
	};
	
	public void save()
	{
		// The HTTP post blocks, so it runs off the UI thread, and all user feedback goes back
		// through handler.
		thread = new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(getNameValuePair("type", "add_user_address"));
					params.add(getNameValuePair("user_id", getUserinfo().getId()));
					params.add(getNameValuePair("name", name.getText().toString()));
					params.add(getNameValuePair("tel", tel.getText().toString()));
					// The province, city and area helpers are each given the same area id stored
					// in area_path's tag by onActivityResult.
					params.add(getNameValuePair("province_id", getProvince_id((String) area_path.getTag())));
					params.add(getNameValuePair("city_id", getCity_id((String) area_path.getTag())));
					params.add(getNameValuePair("area_id", getArea_id((String) area_path.getTag())));
					params.add(getNameValuePair("address", area_address.getText().toString().trim()));
					params.add(getNameValuePair("zip_code", zipcode.getText().toString().trim()));
					if(checkbox.isChecked())
					{
						params.add(getNameValuePair("is_default", "1"));
					}else
					{
						params.add(getNameValuePair("is_default", "0"));
					}
					String temp = HttpManager.posturl(params, "https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A null, blank, 'error' or 'null' reply counts as a failed request and shows
					// the getinfo_error alert; any other reply must parse as JSON with Result and
					// Msg keys.
					if (temp != null && !temp.trim().equals("error")&&!temp.trim().equals("")&&!temp.trim().equals("null"))
					{
						JSONObject dataJson = new JSONObject(temp);
						String result = dataJson.getString("Result");
						String msg = dataJson.getString("Msg");
						// Only a Result of 'ok' counts as success; any other value puts the
						// server's Msg into the alert body.
						if (result.equals("ok"))
						{
							handler.sendEmptyMessage(102);
						} else
						{
							postMsg(handler, getString(R.string.app_name) + "#" + msg + "#"
									+ getString(R.string.btn_confirm), 101);
							return;
						}
					} else
					{
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
						return;
					}
				} catch (Exception e)
				{
					
				}
			}
		});
		thread.start();
	}
	
	public boolean check()
	{
		// Fields are checked in order and the chain stops at the first empty one, so only one
		// toast appears; for example, with both name and phone empty only the name message is
		// shown.
		boolean b = false;
		if(name.getText().toString().trim().equals(""))
		{
			postMsg(handler, "收货人不能为空", 100);
		}else if(tel.getText().toString().trim().equals(""))
		{
			postMsg(handler, "联系方式不能为空", 100);
		}else if(area_path.getText().toString().trim().equals(""))
		{
			postMsg(handler, "请选择省市区", 100);
		}else if(area_address.getText().toString().trim().equals(""))
		{
			postMsg(handler, "详细地址不能为空", 100);
		}else if(zipcode.getText().toString().trim().equals(""))
		{
			postMsg(handler, "邮政编码不能为空", 100);
		}else
		{
			b = true;
		}
		return b;
	}
	
	/**
	 * 从省市区界面获取到的返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker result leaves the previous region text and tag unchanged.
		if(resultCode== Activity.RESULT_OK)
		{
			if(requestCode==QYXZ_LIFE)
			{
				// Removes the spaces from the picker's text, so ' X  Y Z ' is shown as 'XYZ'.
				area_path.setText(data.getStringExtra("result").trim().replace(" ", ""));
				area_path.setTag(data.getStringExtra("area_id").trim());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		// false is returned for every key; the back key closes the screen first.
		return false;
	}

}
