/*
 * Screen where the user enters a start and an end point. Tapping the swap icon exchanges the two
 * texts, the next button opens BwsStep2Activity, and both the back button and the Back key close
 * the screen with no transition animation.
 */
package com.app.ztc_buyer_android.a.bws;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;

public class BwsActivity extends BaseActivity {
	private LinearLayout backBtn;
	private TextView title;
	private Button nextbtn;
	private ImageView changeview;
	private View startView,endView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bws);
		initView();
		nextbtn = (Button) findViewById(R.id.nextbtn);
		nextbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextEvent();
			}
		});
		changeview = (ImageView) findViewById(R.id.change);
		changeview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeData();
			}
		});
		startView = (View) findViewById(R.id.startpos); 
		endView = (View) findViewById(R.id.endpos); 
	}
	// 交换起点和终点
	public void changeData(){
		// Both texts are read before either is written; otherwise the second setText would copy
		// back the value just written.
		String startText = ((TextView)startView).getText().toString();
		String endText = ((TextView)endView).getText().toString();
		((TextView)startView).setText(endText);
		((TextView)endView).setText(startText);
	}
	public void nextEvent(){
		Intent intent = new Intent(BwsActivity.this,BwsStep2Activity.class);
		startActivity(intent);
	}
	private void initView() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// 不显示切换动画
				overridePendingTransition(
						0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("帮我送");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Only Back is handled here, and it is the same close with no animation as the backBtn.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overridePendingTransition(
					0, 0);
			finish();
		}
		// Returns false for every key, so the event is never marked as consumed.
		return false;
	}
}
