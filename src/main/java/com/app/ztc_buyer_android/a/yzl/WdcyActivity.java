/*
 * Lists the user's car friends from a hard-coded sample list, with a vertical A–Z index bar beside
 * the list. onCreate fills the bar with one TextView per letter and attaches a touch listener.
 * Touching the bar maps the finger's height to a letter, shows that letter in an overlay label and
 * asks the adapter for the list position to jump to. The adapter also gets the screen width in
 * pixels.
 */
package com.app.ztc_buyer_android.a.yzl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.WdcyAdapter;

import java.util.ArrayList;

public class WdcyActivity extends BaseActivity{
	
	private LinearLayout backBtn;
	private TextView title;
	
	private ListView listview;
	private LinearLayout layout;
	private TextView textview;
	/**
	 * The letter order matches the order of views in the index bar, which the touch maths relies
	 * on.
	 */
	private String[] mAlphabet = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	private ArrayList<cheyouMsgTest> list = new ArrayList<cheyouMsgTest>();
	private WdcyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdcy);
		initView();
		listview = (ListView)findViewById(R.id.cheyoudata);
		layout = (LinearLayout)findViewById(R.id.charset);
		textview = (TextView)findViewById(R.id.clickchar);
		for (int i = 0; i < mAlphabet.length; i++) {
			//将字符依次绘制到动态添加的TextView上
			layout.addView(addCharSet(mAlphabet[i]));
		}
		
		layout.setOnTouchListener(new mTouchListener());
		
		list.add(new cheyouMsgTest("","世界之巅","xiao"));
		list.add(new cheyouMsgTest("","疯狂","xiao"));
		list.add(new cheyouMsgTest("","席勒","xiao"));
		list.add(new cheyouMsgTest("","王思聪","xiao"));
		list.add(new cheyouMsgTest("","死亡骑士","xiao"));
		list.add(new cheyouMsgTest("","Ss誓死","xiao"));
		list.add(new cheyouMsgTest("","lion","xiao"));
		list.add(new cheyouMsgTest("","lion","xiao"));
		list.add(new cheyouMsgTest("","lion","xiao"));
		list.add(new cheyouMsgTest("","lion","xiao"));
		list.add(new cheyouMsgTest("","lion","xiao"));
		list.add(new cheyouMsgTest("","lion","xiao"));
		list.add(new cheyouMsgTest("","11医生","xiao"));
		list.add(new cheyouMsgTest("","8888鸡尾酒","xiao"));
		list.add(new cheyouMsgTest("","******小狗","xiao"));
		list.add(new cheyouMsgTest("","%%%小狗","xiao"));
		list.add(new cheyouMsgTest("","我的世界","xiao"));
		list.add(new cheyouMsgTest("","11医生","xiao"));
		
		// The screen width is measured here and passed to WdcyAdapter along with the list.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adapter = new WdcyAdapter(list,this,dm.widthPixels);
		listview.setAdapter(adapter);
	}
	
	//对字母表动态添加
		public TextView addCharSet(String string) {
			TextView t = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 3, 15, 4);
			t.setLayoutParams(params);
			t.setText(string);
			t.setTextSize(11.0f);
			t.setTextColor(getResources().getColor(R.color.list_color));
			return t;
		}
		
		/**
		 * 监听序列号栏点击状态并触发动作
		 */
		private class mTouchListener implements View.OnTouchListener {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Maps the touch height to a letter by proportion: on a bar 520 px high, a
					// touch at y = 100 gives 100 / 520 * 26 = 5.0, so index 5 and letter F. The
					// range check drops touches above or below the bar.
					int mCurPosIdx = (int) (arg1.getY() / arg0.getHeight() * mAlphabet.length);
					if (mCurPosIdx >= 0 && mCurPosIdx < mAlphabet.length) {
						textview.setText(mAlphabet[mCurPosIdx]);// 显示文本
						// The adapter returns the list position for the letter; a result of 0
						// leaves the list where it is.
						int index = adapter.smoothScroll(mAlphabet[mCurPosIdx]);// 索引所在位置
						if (index != 0)
							listview.setSelection(index);
					}
					textview.setVisibility(View.VISIBLE);
					// Returning true for ACTION_DOWN keeps the gesture, so the later ACTION_UP
					// reaches this listener and hides the letter.
					return true;
				case MotionEvent.ACTION_UP:
					if (textview.getVisibility() == View.VISIBLE)
						textview.setVisibility(View.GONE);
					return true;
				case MotionEvent.ACTION_MOVE:
					// Moves are consumed but do not change the letter; only the first touch picks
					// one.
					return true;
				}
				return false;
			}

		}
		
	/**
	 * Row data for the adapter; the constructor takes the image first, then name and identity,
	 * which differs from the field order.
	 */
	public class cheyouMsgTest {
		public String name;
		public String Image;
		public String identity;
		public cheyouMsgTest(String Image, String name, String identity) {
			this.name = name;
			this.Image = Image;
			this.identity = identity;
		}
	}
	
	private void initView(){
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WdcyActivity.this.finish();
				WdcyActivity.this.overridePendingTransition(0, 0);
			}
		});
		title = (TextView)findViewById(R.id.title);
		title.setText("我的车友");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Key code 4 is the back key; finishing here skips the default exit animation.
		if (keyCode == 4) {
			this.finish();
			WdcyActivity.this.overridePendingTransition(0, 0);
		}
		return false;
	}
}
