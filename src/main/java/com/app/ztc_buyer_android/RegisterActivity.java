/*
 * Hosts the registration flow in one activity group: each step's activity is started inside a
 * LocalActivityManager, and its window's decor view replaces the previous step in the layoutmain
 * container. Broadcasts carrying the five registered actions drive the flow. The receiver maps
 * them to step 1, 2 or 3, to a success toast and finish, or to a cancel confirmation. A fresh
 * UserInfoBean is put in MyApplication's registration slot on create and cleared on destroy.
 */
package com.app.ztc_buyer_android;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

public class RegisterActivity extends BaseActivityGroup {
	
	/**
	 * Static so the static setView can reach it; each onCreate points it at that instance's
	 * container.
	 */
	static LinearLayout layoutmain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);
		
		// An empty bean for this registration session, kept in the application; onDestroy sets the
		// slot back to null.
		MyApplication.getInstance().setRegisterUserinfo(new UserInfoBean());
		
		layoutmain = (LinearLayout) findViewById(R.id.layoutmain);
		
		/*注册广播接收器*/
		registerBoradcastReceiver();
		
		/*载入第一个界面*/
		setView(RegisterStep1Activity.class.getName(), RegisterStep1Activity.class.getSimpleName(), this, RegisterActivity.this.getLocalActivityManager(),null,false);
	
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call from onCreate; leaving the receiver registered
		// after destroy would leak it.
		unregisterReceiver(mBroadcastReceiver);
		
		MyApplication.getInstance().setRegisterUserinfo(null);
		
		super.onDestroy();
	}
	
	/**
	 * 设置view
	 * 
	 * @param viewname
	 *            Activity类的完整名
	 * @param activityname
	 *            activity名，唯一键值
	 * @param v
	 *            当前activity
	 * @param ac
	 *            当前ActivityManager
	 * @param bundle
	 *            参数传递，如果有则传参数
	 * @param flag
	 *            是否刷新，要为true
	 */
	public static void setView(String viewname, String activityname, Context v,
			LocalActivityManager ac, Bundle bundle, boolean flag) {
		// Clearing the container first leaves only the new step's view on screen.
		layoutmain.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(v, viewname);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		
		// 查看Activities中是否存在
		if (ac.getActivity(activityname) != null) {
			try {
				Field field = ac.getClass().getDeclaredField("mActivities");
				field.setAccessible(true);
				Map<String, Binder> mActivities = (Map<String, Binder>) field
						.get(ac);
				// 是否需要刷新本Activity，并恢复Views数据
				if (flag)// 清除缓存数据
				{
					mActivities.remove(activityname);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// startActivity returns the step's Window; its decor view is stretched to fill the
		// container and becomes the container's only child.
		Window subPauseActivity = ac.startActivity(activityname, intent);
		View view = subPauseActivity.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layoutmain.addView(view);
	}
	
	
	/*捕获注册流程各步骤传过来的广播*/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each branch compares the action with equals, so an action matching none of the five
			// does nothing.
			if(action.equals("com.app.ztc_buyer_android.register_step1")){
			
				setView(RegisterStep1Activity.class.getName(), RegisterStep1Activity.class.getSimpleName(), RegisterActivity.this, RegisterActivity.this.getLocalActivityManager(),null,false);
			}else if(action.equals("com.app.ztc_buyer_android.register_step2")){				
				setView(RegisterStep2Activity.class.getName(), RegisterStep2Activity.class.getSimpleName(), RegisterActivity.this, RegisterActivity.this.getLocalActivityManager(),null,false);
			}else if(action.equals("com.app.ztc_buyer_android.register_step3")){			
				setView(RegisterStep3Activity.class.getName(), RegisterStep3Activity.class.getSimpleName(), RegisterActivity.this, RegisterActivity.this.getLocalActivityManager(),null,false);
			}else if(action.equals("com.app.ztc_buyer_android.register_ok")){
				// Success finishes the whole group, which runs onDestroy and clears the
				// registration bean.
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(0, 0);				
			}else if(action.equals("com.app.ztc_buyer_android.register_cannel")){
				// Cancel asks once more through backWithDialogFinish, whose confirm button
				// finishes the group.
				backWithDialogFinish("取消注册", "确定取消注册？");
			}
		}
	};
	
	/*注册广播接收器*/
	public void registerBoradcastReceiver() {
        // The filter lists the same five actions that onReceive handles, so a new step needs an
        // entry in both places.
        IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.register_step1");
		myIntentFilter.addAction("com.app.ztc_buyer_android.register_step2");
		myIntentFilter.addAction("com.app.ztc_buyer_android.register_step3");
		myIntentFilter.addAction("com.app.ztc_buyer_android.register_ok");
		myIntentFilter.addAction("com.app.ztc_buyer_android.register_cannel");
        //注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/*捕获返回键*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does not finish directly. It opens a confirmation whose confirm button
			// broadcasts register_cannel, and the receiver answers that with a second dialog that
			// finishes.
			backWithDialog("取消注册", "确定取消注册？");
		}
		return false;
	}
	
	/*对话框提示*/
	@Override
	public void backWithDialog(String title,String content){
		
		try {
			
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle(title);
			dialog.setMessage(content);
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//发送取消注册广播
					Intent it = new Intent("com.app.ztc_buyer_android.register_cannel");
					sendBroadcast(it);
				}
			});
			
			WindowManager m = getWindowManager();
		    android.view.WindowManager.LayoutParams p =  dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		    android.view.Window dialogWindow = dialog.getWindow();
		    // On a screen 1080 pixels wide this gives (int)(1080 * 0.8) = 864.
		    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
		    dialogWindow.setAttributes(p);
		    
			dialog.show();
			
		} catch (Exception e) {}
		
	}
	
	/*dialog提示框*/
	public void backWithDialogFinish(String title,String message){
		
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
					
					// Confirming ends the registration group; onDestroy then unregisters the
					// receiver and clears the bean.
					finish();
					overridePendingTransition(0, 0);
				}
			});
			
			WindowManager m = getWindowManager();
		    android.view.WindowManager.LayoutParams p =  dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		    android.view.Window dialogWindow = dialog.getWindow();
		    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
		    dialogWindow.setAttributes(p);
		    
			dialog.show();
			
		} catch (Exception e) {}
		
	}

}
