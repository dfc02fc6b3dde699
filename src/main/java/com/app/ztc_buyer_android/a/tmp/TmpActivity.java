/*
 * Shows a grid of sale items under a countdown of hours, minutes and seconds, with each digit in
 * its own TextView. onCreate finds the views, writes fixed starting digits, and starts a Timer
 * that sends UpdateTime to the handler every second. countDown then decrements the digit views
 * with borrowing, and a borrow out of the hour tens digit sends TimeOver to cancel the timer.
 * Pulling the grid footer only closes its spinner through Update_More. The text in the digit views
 * holds the countdown state, so it must be filled in before the first tick.
 */
package com.app.ztc_buyer_android.a.tmp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.TmpAdapter;
import com.app.ztc_buyer_android.view.PullToRefreshView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 特卖页面
 *
 */

public class TmpActivity extends BaseActivity implements com.app.ztc_buyer_android.view.PullToRefreshView.OnFooterRefreshListener{
	
	private LinearLayout backBtn;
	private TextView title;
	private PullToRefreshView refreshView;
	private GridView shopsView;
	/**
	 * Message code for closing the footer spinner; kept distinct from UpdateTime and TimeOver,
	 * which the same handler receives.
	 */
	public static final int Update_More=1;
	private TextView hourd;
	private TextView houru;
	private TextView minuted;
	private TextView minutedu;
	private TextView secondd;
	private TextView secondu;
	private TextView textview;
	
	private long totalTime=5000;
	/**
	 * Created in onCreate and cancelled on TimeOver or in onDestroy; a cancelled java.util.Timer
	 * cannot be given new tasks.
	 */
	private Timer timer = null;
	
	/**
	 * Set by setFormatTime, but after that the TextViews, not these fields, hold the live digits.
	 */
	private int hour_decade;//小时
	private int hour_unit;
	private int min_decade;//分
	private int min_unit;
	private int sec_decade;//秒
	private int sec_unit;
	public static final int UpdateTime =1110;
	public static final int TimeOver =1111;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Update_More:
				refreshView.onFooterRefreshComplete();
				break;
			case UpdateTime:
				countDown();
			break;
			case TimeOver:
				if(timer!=null){
					timer.cancel();
					
				}
			break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmp);
		initView();
		timer=new Timer();
		
		hourd = (TextView) findViewById(R.id.hourDecade);
		houru = (TextView) findViewById(R.id.hourUnit);
		minuted = (TextView) findViewById(R.id.minuteDecade);
		minutedu = (TextView) findViewById(R.id.minuteUnit);
		secondd = (TextView) findViewById(R.id.secondDecade);
		secondu = (TextView) findViewById(R.id.secondUnit);
		refreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnRefresh(false);
		shopsView = (GridView) findViewById(R.id.dataShow);
		shopsView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		shopsView.setAdapter(new TmpAdapter(TmpActivity.this));
		// The arguments are not used; the countdown always starts at 10:49:41.
		setFormatTime(0,0,0);
		// Fires at once and then every 1000 ms on the Timer's own thread, so each tick is passed
		// to the handler as UpdateTime.
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = UpdateTime;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}
	
	
	// 把格式化的小时、分钟、秒数的时间放进系统控件中
	public void setFormatTime(int hour,int min, int sec){
		hour_decade=1;
		hour_unit=0;
		min_decade=4;
		min_unit=9;
		sec_decade=4;
		sec_unit=1;
		hourd.setText(hour_decade + "");
		houru.setText(hour_unit + "");
		minuted.setText(min_decade + "");
		minutedu.setText(min_unit + "");
		secondd.setText(sec_decade + "");
		secondu.setText(sec_unit + "");
	}

 /** 如果秒的个位数不够减则需要十位数减一，个位数变成9 减去一后但不够减则十位数变5 */ 
 public void countDown() {
		// Borrows from right to left. Example: 10:00:00 becomes 09:59:59, because each zero wraps
		// to 9 or 5 and passes the borrow on until the hour tens digit drops from 1 to 0. TimeOver
		// is sent only when 00:00:00 wraps, which leaves 59:59:59 on screen.
		if(isCarry4Unit(secondu))
			if(isCarry4Decade(secondd))
				if(isCarry4Unit(minutedu))
					if(isCarry4Decade(minuted))
						if(isCarry4Unit(houru))
							if(isCarry4Decade(hourd))
								postMsg(handler, "", TimeOver);
	}

	// 十位数减一，够减就返回false；不够减就变成5，然后返回true，表示需要向前一位借位
	public boolean isCarry4Decade(TextView tv) {
		// The digit is read back from the view's text. Tens of minutes and seconds run from 0 to
		// 5, so an underflow wraps to 5; the hour tens digit follows the same rule. Example: 3
		// becomes 2 and returns false, while 0 becomes 5 and returns true.
		int time = Integer.valueOf(tv.getText().toString());
		time--;
		if (time < 0) {
			time = 5;
			tv.setText(time + "");
			return true;
		} else {
			tv.setText(time + "");
			return false;
		}
	}

	// 个位数减一，够减就返回false；不够减就变成9，然后返回true，表示需要向前一位借位
	public boolean isCarry4Unit(TextView tv) {
		// Example: 4 becomes 3 and returns false, while 0 becomes 9 and returns true, which tells
		// countDown to borrow from the next digit.
		int time = Integer.valueOf(tv.getText().toString());
		time--;
		if (time < 0) {
			time = 9;
			tv.setText(time + "");
			return true;
		} else {
			tv.setText(time + "");
			return false;
		}
	}
	
	private void initView() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen with no transition animation.
				TmpActivity.this.overridePendingTransition(0, 0);
				TmpActivity.this.finish();
				
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		title.setText("特卖品");
		
	}



	@Override
	protected void onDestroy() {
		// Stops the ticks and drops any queued UpdateTime or TimeOver messages, so the handler
		// does not touch views after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TmpActivity.this.overridePendingTransition(0, 0);
			TmpActivity.this.finish();
		}
		// Returns false for every key, back included, so the event is reported as not consumed.
		return false;
		
	}



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No more items are loaded; the footer spinner is just closed through the handler.
		postMsg(handler, "", Update_More);
		
	}
	
	

}
