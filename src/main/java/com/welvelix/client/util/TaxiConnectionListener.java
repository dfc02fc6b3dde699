/*
 * Reacts to Smack XMPP connection events. A normal close shuts the connection, broadcasts
 * isnetWork with type 3 and sets the application XMPP state to 3. An error whose message contains
 * "conflict" counts as a login elsewhere: it broadcasts type 0, sets state 5 and posts a
 * notification that opens MessageActivity. Any other error closes the connection and schedules
 * timetask after logintime milliseconds. That task reads the saved credentials and either restarts
 * XMPPService or, when offline, broadcasts type 1, sets state 4 and starts IsNetService.
 */
package com.welvelix.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.service.IsNetService;
import com.app.ztc_buyer_android.service.XMPPService;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.welvelix.client.MessageActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;

/*******************************************************************************
 * 注册该程序在服务端的连接监听，如果网络断开或者连接异常则进行处理
 */
public class TaxiConnectionListener implements ConnectionListener{
	
	private Context context;
	/**
	 * Delay in milliseconds before the reconnect task runs: 2000 means two seconds.
	 */
	private int logintime=2000;
	/**
	 * A fresh Timer is created on each non-conflict error.
	 */
	private Timer tExit;
	/**
	 * Filled by timetask from the userInfo preferences, not by the constructor.
	 */
	private String username;
	private String password;
	/**
	 * 创建通知栏
	 */
	private Notification notification;
	/**
	 * 通知栏管理器
	 */
	private NotificationManager notificationManager;
	

	public TaxiConnectionListener(Context context) {
        this.context=context;
    }

	public void connectionClosed() {
		Log.i("TaxiConnectionListener", "");

		XmppTool.closeConnection();
		Intent intent=new Intent("com.synerio.dwxx.activity.isnetWork");
		intent.putExtra("type", 3);
		context.sendBroadcast(intent);

		MyApplication.getInstance().setXmPP_State(3);
	}

	public void connectionClosedOnError(Exception e) {
		Log.i("TaxiConnectionListener", "");
		// String.valueOf turns a null message into "null", which has no "conflict", so such errors
		// take the reconnect branch.
		if (String.valueOf(e.getMessage()).indexOf("conflict") != -1) {// 在别处登录
			Log.i("", "");

			Intent error = new Intent("com.synerio.dwxx.activity.isnetWork");
			error.putExtra("type", 0);
			context.sendBroadcast(error);

			MyApplication.getInstance().setXmPP_State(5);
			
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义Notification的各种属性
			notification = new Notification();// 创建一个通知
			notification.icon = R.drawable.ic_launcher;// 设置通知中的小图标
			notification.tickerText = "";
			// 有数据到来则通知，设置声音
			notification.defaults = Notification.DEFAULT_SOUND;
			// 创建一个启动其他Activity的Intent
			Intent notificationIntent = new Intent(context, MessageActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// PendingIntent描述的是一个Intent以及做什么样的动作，顾名思义Pending就是等待，悬而未决的，
			// PendingIntent.getActivity(Context context, int requestCode,Intent
			// intent, int flags)
			// context 用户启动Activity的Context requestCode 发送者的请求码 intent 实际所要启动的Intent
			PendingIntent contextIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			notification.setLatestEventInfo(context, "",
					"", contextIntent);
			// An empty pattern gives no vibration.
			notification.vibrate = new long[] {};// 设置不震动
			// LED指示器
			notification.ledARGB = 0x00ff00;// 设置LED灯 绿色
			notification.ledOnMS = 100;
			notification.ledOffMS = 100;
			// 点击后，通知自动消失
			notification.flags = Notification.FLAG_SHOW_LIGHTS
					| Notification.FLAG_AUTO_CANCEL;
			// With the fixed id 83, a repeated conflict replaces the shown notification instead of
			// adding another.
			notificationManager.notify(83, notification);
		} else {// 连接断开触发重连
			Log.i("TaxiConnectionListener", String.valueOf(e.getMessage()));
				XmppTool.closeConnection();
				
				try {
					tExit = new Timer();
					// A one-shot run after logintime; with 2000, the reconnect starts two seconds
					// after the error.
					tExit.schedule(new timetask(), logintime);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		
		}
	}

	/**
	 * Smack's own reconnection callbacks do nothing here; reconnection goes through timetask
	 * instead.
	 */
	public void reconnectingIn(int arg0) {

	}

	public void reconnectionFailed(Exception arg0) {

	}

	public void reconnectionSuccessful() {

	}

	/**
	 * Runs on the Timer thread, reading preferences through the listener's context.
	 */
	class timetask extends TimerTask {
		@Override
		public void run() {

			SharedPreferences userinfoSharedPreferences12 = context
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			username =userinfoSharedPreferences12.getString("userName", null);
			password = userinfoSharedPreferences12.getString("password", null);
			
			// If either saved value is missing, no service is started and the task only cancels
			// itself.
			if (username != null && password != null) {
				Log.i("TaxiConnectionListener", "");
				// 判断网络是否开启
				if (CommonUtil.isNetworkConnected(context)) {
					Intent intent = new Intent(context, XMPPService.class);
					// The login uses the user ID held by MyApplication, not the saved userName.
					// The saved password is sent as its MD5 hash.
					intent.putExtra("user", MyApplication.getInstance().getUserIDs());
					intent.putExtra("pass", CommonUtil.getMd5(password));
					
					context.startService(intent);
				} else {
					Intent intent=new Intent("com.synerio.dwxx.activity.isnetWork");
					intent.putExtra("type", 1);
					context.sendBroadcast(intent);

					MyApplication.getInstance().setXmPP_State(4);
					
					Intent i=new Intent(context,IsNetService.class);
					context.startService(i);
					// Returns before cancel(), leaving the offline case to IsNetService.
					return;
				}
			}
			cancel();
		}
	}
}
