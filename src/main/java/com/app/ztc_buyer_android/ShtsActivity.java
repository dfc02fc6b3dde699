/*
 * Shows the pending-review notice for the user's shop, with an estimated completion time seven
 * days after a stored timestamp. The time is rendered in red through HTML. The back button and the
 * back key both close the screen without an animation.
 */
package com.app.ztc_buyer_android;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShtsActivity extends BaseActivity{
	
	private LinearLayout backBtn;
	private TextView title,shop_name,content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shts);
		
		initView();
	}
	private void initView() {
		shop_name = (TextView)findViewById(R.id.shop_name);
		shop_name.setText(getUserinfo().getShop_nick());
		content = (TextView)findViewById(R.id.content);
		
		String contentMsg = "";
		// A non-empty rejection reason selects the create time as the base; otherwise the shop
		// creation time is used.
		if(!getUserinfo().getNot_pass_reason().equals("")){
			contentMsg = "预计审核完成时间:<font color=#ff0000>"+add7day(getUserinfo().getCreate_time())+"</font>。结果将通过短信、电话等方式通知您，敬请留意！";
		}else{
			contentMsg = "预计审核完成时间:<font color=#ff0000>"+add7day(getUserinfo().getShop_create_time())+"</font>。结果将通过短信、电话等方式通知您，敬请留意！";
		}
		content.setText(Html.fromHtml(contentMsg));
		
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView)findViewById(R.id.title);
		title.setText("提示");
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss", adds seven days through Calendar (which rolls across month and
	 * year ends), and rebuilds the result as year年month月day日 followed by the time. If parsing
	 * fails, the input string is returned unchanged.
	 */
	public String add7day(String dateStr ){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_YEAR, 7);
			String[] t = sdf.format(calendar.getTime()).split(" ");
			String[] tt = t[0].split("-");
			dateStr = tt[0]+"年"+tt[1]+"月"+tt[2]+"日 "+t[1]; 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if(keyCode == KeyEvent.KEYCODE_BACK){	  
				finish();
				overridePendingTransition(0, 0);
		}
		// The method returns false even after the back key has finished the activity.
		return false;
	
	}
}
