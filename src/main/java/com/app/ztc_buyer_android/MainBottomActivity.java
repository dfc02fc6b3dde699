/*
 * Hosts the bottom-tab shell: child activities run under a LocalActivityManager, and each one's
 * window decor view is placed inside layoutmain. The field selected tracks the active tab (0 home,
 * 1 cart, 3 the ll_wd tab). Tapping the current tab therefore does nothing, and icons and label
 * colours change only on a real switch. The cart and ll_wd tabs need a logged-in user and route by
 * getStatus(), sending users who are not logged in to LoginActivity. Two receivers, registered in
 * onCreate and released in onDestroy, let other screens ask this shell to quit, finish or return
 * home, and also carry JPush custom messages.
 */
package com.app.ztc_buyer_android;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.CommonUI;
import com.example.jpushdemo.ExampleUtil;

import java.lang.reflect.Field;
import java.util.Map;

public class MainBottomActivity extends BaseActivityGroup {

	private LinearLayout layoutmain;

	private ImageView img_sy, img_gwc, img_dd, img_wd;

	private TextView tv_sy, tv_gwc, tv_dd, tv_wd;

	private int selected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bottom);
		MyApplication.getInstance().setActivity(this);
		// Both receivers must stay registered for the whole lifetime. onDestroy unregisters them
		// unconditionally, and unregistering a receiver that was never registered throws.
		registerBoradcastReceiver();  
		registerMessageReceiver();
		layoutmain = (LinearLayout) findViewById(R.id.layoutmain);
		initView();
		// Home is the first tab, so MainActivity is loaded directly. Going through myClick would
		// skip it, because selected already equals 0.
		selected = 0;
		setView(MainActivity.class.getName(),
				MainActivity.class.getSimpleName(), MainBottomActivity.this,
				getLocalActivityManager(), null, false);
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("MainBottomActivity.onDestroy");
		unregisterReceiver(mBroadcastReceiver); 
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	private void initView() {
		img_sy = (ImageView) findViewById(R.id.img_sy);
		img_gwc = (ImageView) findViewById(R.id.img_gwc);
		img_dd = (ImageView) findViewById(R.id.img_dd);
		img_wd = (ImageView) findViewById(R.id.img_wd);

		tv_sy = (TextView) findViewById(R.id.tv_sy);
		tv_gwc = (TextView) findViewById(R.id.tv_gwc);
		tv_dd = (TextView) findViewById(R.id.tv_dd);
		tv_wd = (TextView) findViewById(R.id.tv_wd);

	}

	/**
	 * Tab handler wired from the layout. Each switching branch repaints all four icons and labels,
	 * so only the chosen tab shows its pressed drawable and main_color.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.ll_sy:// home
			if (selected != 0) {
				img_sy.setImageResource(R.drawable.sy_pre);
				img_gwc.setImageResource(R.drawable.gwc_nor);
				img_dd.setImageResource(R.drawable.dd_nor);
				img_wd.setImageResource(R.drawable.wd_nor);
				tv_sy.setTextColor(getResources().getColor(R.color.main_color));
				tv_gwc.setTextColor(getResources().getColor(
						R.color.main_bottom_txt_press));
				tv_dd.setTextColor(getResources().getColor(
						R.color.main_bottom_txt_press));
				tv_wd.setTextColor(getResources().getColor(
						R.color.main_bottom_txt_press));
				selected = 0;
				setView(MainActivity.class.getName(),
						MainActivity.class.getSimpleName(),
						MainBottomActivity.this, getLocalActivityManager(),
						null, false);
			}
			break;
		case R.id.ll_gwc:// shopping cart
			// With no logged-in user, the tab does not change; LoginActivity opens on top and the
			// shell keeps its current tab.
			if (getUserinfo() == null) {
				Intent intent = new Intent(MainBottomActivity.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else {
				// Status "1" switches to the cart tab, "4" opens UpdateActivity and "3" opens
				// ShtsActivity. Any other value shows the blacklist toast. getStatus() must be
				// non-null here.
				if (getUserinfo().getStatus().equals("1")) {
					if (selected != 1) {
						img_sy.setImageResource(R.drawable.sy_nor);
						img_gwc.setImageResource(R.drawable.gwc_pre);
						img_dd.setImageResource(R.drawable.dd_nor);
						img_wd.setImageResource(R.drawable.wd_nor);
						tv_sy.setTextColor(getResources().getColor(
								R.color.main_bottom_txt_press));
						tv_gwc.setTextColor(getResources().getColor(
								R.color.main_color));
						tv_dd.setTextColor(getResources().getColor(
								R.color.main_bottom_txt_press));
						tv_wd.setTextColor(getResources().getColor(
								R.color.main_bottom_txt_press));
						selected = 1;
						setView(ShoppingCartActivity.class.getName(),
								ShoppingCartActivity.class.getSimpleName(),
								MainBottomActivity.this,
								getLocalActivityManager(), null, false);
					}
				} else if (getUserinfo().getStatus().equals("4")) {
					Intent intent = new Intent(MainBottomActivity.this,
							UpdateActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				} else if (getUserinfo().getStatus().equals("3")) {
					Intent intent = new Intent(MainBottomActivity.this,
							ShtsActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				} else {
					postMsg(handler, "该账号恶意注册或其它原因被列为黑名单，有疑问请联系客服...", 100);

				}
			}
			break;
		// This tab never becomes selected; it only posts a toast through handler, so index 2 is
		// never stored in selected.
		case R.id.ll_dd:
			postMsg(handler, "订单", 100);
			break;
		case R.id.ll_wd:
			if (getUserinfo() == null) {
				Intent intent = new Intent(MainBottomActivity.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else {
				if (getUserinfo().getStatus().equals("1")) {
					// This tab uses index 3, not 2, matching its place as the fourth tab.
					if (selected != 3) {
						img_sy.setImageResource(R.drawable.sy_nor);
						img_gwc.setImageResource(R.drawable.gwc_nor);
						img_dd.setImageResource(R.drawable.dd_nor);
						img_wd.setImageResource(R.drawable.wd_pre);
						tv_sy.setTextColor(getResources().getColor(
								R.color.main_bottom_txt_press));
						tv_gwc.setTextColor(getResources().getColor(
								R.color.main_bottom_txt_press));
						tv_dd.setTextColor(getResources().getColor(
								R.color.main_bottom_txt_press));
						tv_wd.setTextColor(getResources().getColor(
								R.color.main_color));
						selected = 3;
						setView(MyActivity.class.getName(),
								MyActivity.class.getSimpleName(),
								MainBottomActivity.this,
								getLocalActivityManager(), null, false);
					}
				} else if (getUserinfo().getStatus().equals("4")) {
					Intent intent = new Intent(MainBottomActivity.this,
							UpdateActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				} else if (getUserinfo().getStatus().equals("3")) {
					Intent intent = new Intent(MainBottomActivity.this,
							ShtsActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				} else {
					postMsg(handler, "该账号恶意注册或其它原因被列为黑名单，有疑问请联系客服...", 100);

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears layoutmain and inserts the decor view of the child activity registered under name. If
	 * an activity with that id already exists and needNew is true, its record is removed from the
	 * manager's private mActivities map by reflection, so startActivity builds a fresh instance.
	 * Every call in this class passes false, so existing children are reused. A reflection failure
	 * is printed, and the existing record stays.
	 */
	public void setView(String pathName, String name, Context context,
			LocalActivityManager local, Bundle b, boolean needNew) {
		layoutmain.removeAllViews();
		Intent i = new Intent();
		i.setClassName(context, pathName);
		// Optional extras travel under the single key "bundle".
		if (b != null)
			i.putExtra("bundle", b);
		if (local.getActivity(name) != null) {
			try {
				Field field = local.getClass()
						.getDeclaredField("mActivities");
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<String, Binder> mActivities = (Map<String, Binder>) field
						.get(local);
				if (needNew)
					mActivities.remove(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Window subActivity = local.startActivity(name, i);
		View view = subActivity.getDecorView();
		// FILL_PARENT in both directions makes the child view take the whole container.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layoutmain.addView(view);
	}

	/**
	 * Back does not finish this shell directly but calls quitall() from the base class; returning
	 * false reports the key as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("MainBottomActivity.KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitall();
		}
		return false;
	}

	/**
	 * Runs on the main thread. Code 100 toasts msg.obj, and code 101 splits it as
	 * title#message#button and shows it through CommonUI.SetAlert. Any other code only dismisses
	 * the wait dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:// hint message
				String str1 = (String) msg.obj;
				Toast.makeText(MainBottomActivity.this, str1, Toast.LENGTH_SHORT)
						.show();
				break;
			case 101:// alert dialog: title#message#button text
				String data = (String) msg.obj;
				String[] dataarry = data.split("#");
				String alert_Title = dataarry[0];
				String alert_Message = dataarry[1];
				String alert_ButtonText = dataarry[2];
				CommonUI.SetAlert(alert_Title, alert_Message,
						alert_ButtonText, MainBottomActivity.this);
				break;

			}
		}
	};

	/**
	 * quit calls quitall(), and quitall broadcasts the alarm stop action before finishing. singout
	 * replays a home-tab click so the user lands on home; that click changes nothing if home is
	 * already selected.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the three actions added in registerBoradcastReceiver reach this receiver, so
			// action is never null here.
			if (action.equals("com.app.ztc_buyer_android.quit")) {
				quitall();
			} else if (action.equals("com.app.ztc_buyer_android.quitall")) {
				System.out.println("com.app.ztc_buyer_android.quitall");
				Intent mintent = new Intent(
						"com.app.ztc_buyer_android.alarm.stop.action");
				sendBroadcast(mintent);
				finish();
			} else if (action.equals("com.app.ztc_buyer_android.singout")) {
				myClick(findViewById(R.id.ll_sy));
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.quit");
		myIntentFilter.addAction("com.app.ztc_buyer_android.quitall");
		myIntentFilter.addAction("com.app.ztc_buyer_android.singout");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		// Each call creates a new receiver object, and onDestroy unregisters only the latest one,
		// so this must run once per creation.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest priority puts this receiver first when the action is sent as an ordered
		// broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Formats "message : <text>" plus an "extras : <text>" line when extras are non-empty,
			// and hands the result to setCostomMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
	}

}
