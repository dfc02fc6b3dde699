/*
 * Polls every two seconds until the application's XMPP state reads 4 and the device reports a
 * network connection. At that point it starts XMPPService, passing the user ID and the MD5 of the
 * saved password as extras, and cancels its own timer. The timer field holds the latest polling
 * timer, so a repeated start or onDestroy can cancel it.
 */
package com.app.ztc_buyer_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听网络状态
 * 
 */
public class IsNetService extends Service {
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("IsNetService", "IsNetService");
		isNetWork();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void isNetWork(){
		// Cancelling the old timer first keeps repeated onStart calls from leaving several polls
		// running at once.
		if (timer != null) {
			timer.cancel();
		}
		// The task captures this final local so it cancels exactly the timer that ran it, even
		// after the field is replaced or set to null.
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				if(MyApplication.getInstance().getXmPP_State()==4&&CommonUtil.isNetworkConnected(getApplicationContext())) {
					Log.i("IsNetService","\ufffd\ufffd\ufffd\ufffd");
					Intent intent = new Intent(getBaseContext(),
							XMPPService.class);
					intent.putExtra("user", MyApplication.getInstance().getUserIDs());
					intent.putExtra("pass", CommonUtil.getMd5(getSharedPreferences("userInfo", 0).getString("password", "")));
					startService(intent);
					// Polling stops after one restart of XMPPService; watching again needs a new
					// onStart.
					t.cancel();
				}
			}
		}, 0, 2000);
	}
}
