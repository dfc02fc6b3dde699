/*
 * Order-confirmation screen: it reads the total price and a serialized list of ShopCarBean from
 * the launching intent's extras, shows the list in a grid through PayorderAdapter and the total in
 * a text view. The pay button takes the adapter's order text and hands it to postMsg with this
 * activity's handler and code 100. The handler dismisses the wait dialog, then shows a toast for
 * code 100 or an alert for code 101.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.adapter.PayorderAdapter;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.CommonUI;

import java.util.ArrayList;

public class PayorderActivity extends BaseActivity {

	private LinearLayout backBtn;
	
	private TextView title;
	
	//商家列表
	private ArrayList<ShopCarBean> beanlist;
	
	private GridView gridview;
	//自定义的订单界面的适配器
	private PayorderAdapter payorderAdapter;
	
	//显示商品的总价
	private TextView sumTextview;
	
	private Button paybtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payorderactivity_layout);
		
		// initView runs after setContentView because it looks its views up in the inflated layout.
		initView();
		
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with a bundle holding "sumPrice" and "data".
		Bundle bundle = intent.getExtras();
		String price = bundle.getString("sumPrice");
		bundle.getString("point");
		// An unchecked cast: "data" has to be an ArrayList of ShopCarBean stored as a
		// Serializable.
		beanlist = (ArrayList<ShopCarBean>)bundle.getSerializable("data");
		gridview = (GridView) findViewById(R.id.orderGridView);
		payorderAdapter = new PayorderAdapter(PayorderActivity.this, beanlist);
		gridview.setAdapter(payorderAdapter);
		sumTextview = (TextView) findViewById(R.id.sumPrice);
		paybtn = (Button)findViewById(R.id.payorder);
		//提交订单信息
		paybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = payorderAdapter.getShopMsg();
				// Code 100 is the one the handler turns into a toast of msg.obj.
				postMsg(handler, msg, 100);
			}
		});
		sumTextview.setText(price);
	}

private void initView(){
		
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0 for both animations closes the screen without a transition.
				overridePendingTransition(0, 0);
			}
		});
		
		title = (TextView)findViewById(R.id.title);
		title.setText("确认订单");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(0, 0);
		}
		
		return false;

	}
	
	//界面回调方法
	private Handler handler = new Handler(){
			
		@Override
		public void handleMessage(android.os.Message msg) {
			
			// Runs for every message code, so any result closes the wait dialog before it is
			// shown.
			dismissWaitDialog();
			
			switch (msg.what) {
			case 100:
				String result = (String) msg.obj;
				
				Toast.makeText(PayorderActivity.this, result, Toast.LENGTH_SHORT).show();	
				break;

			case 101:
				//消息格式: 标题#内容#按钮文字
				String[] strArray = ((String) msg.obj).split("#");
				String alertTitle = strArray[0];
				String alertMessage = strArray[1];
				String btnText = strArray[2];
				CommonUI.SetAlert(alertTitle, alertMessage, btnText, PayorderActivity.this);
				break;
			
			default:
				break;
			}
		};
	};


	



}
