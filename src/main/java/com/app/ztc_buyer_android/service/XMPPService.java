/*
 * Connects and logs in to the XMPP server on a background thread. Progress is recorded in the
 * application's XMPP state and in the multi-process userInfo preferences: 1 while connecting, 2
 * once logged in. On success it broadcasts the isnetWork action with type 2 and starts
 * AcceptMessageService. On failure it waits a second and posts to the handler, which starts
 * another attempt. After ten failed attempts it resets the count, waits five more seconds and
 * retries again.
 */
package com.app.ztc_buyer_android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.welvelix.client.util.TaxiConnectionListener;
import com.welvelix.client.util.XmppTool;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.packet.Presence;

/**
 * 即时通讯*
 */
public class XMPPService extends Service {
	private int countNum = 0;
	/**
	 * Retries are routed through the main-thread handler, and message 0 starts a fresh attempt
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each retry hashes the stored userInfo password, while onStart uses the already
				// hashed password kept on the application object.
				getinfo(MyApplication.getInstance().getUserIDs(), CommonUtil.getMd5(getSharedPreferences("userInfo", 0).getString("password", "")));
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("XMPPService", "XMPPService");
		// Any existing connection is closed first, so the login below runs on the connection
		// getConnection returns next.
		XmppTool.closeConnection();
		if (intent != null) {
			// A new start resets the retry count. A null intent, as on a restart, triggers no
			// login.
			countNum = 0;
			getinfo(MyApplication.getInstance().getUserIDs(), MyApplication.getInstance().getXmppPassword());
		}
	}

	private void getinfo(final String user, final String pass) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// countNum is shared by all attempt threads. Each failure posts exactly one
					// retry, so attempts run one after another.
					countNum++;
					MyApplication.getInstance().setXmPP_State(1);
					// MODE_MULTI_PROCESS lets other processes read the stored state.
					getApplicationContext().getSharedPreferences("userInfo", Context.MODE_MULTI_PROCESS).edit().putInt("xmpp_state", 1).commit();
					ChatManager cm = XmppTool.getConnection().getChatManager();
					Context mContext = getApplicationContext();
					TaxiConnectionListener listener = new TaxiConnectionListener(mContext);
					XmppTool.getConnection().addConnectionListener(listener);
					MyApplication.getInstance().SetChatManager(cm);
					Log.i("XMPP-账号登陆信息","连接次数="+countNum+"user="+user);
					XmppTool.getConnection().login(user, pass);
					Log.i("GYH", "Logged in as " + XmppTool.getConnection().getUser());
					Presence presence = new Presence(Presence.Type.available);
					Log.i("GYH", "Presence " + presence.getStatus());
					XmppTool.getConnection().sendPacket(presence);
					MyApplication.getInstance().setXmPP_State(2);
					getApplicationContext().getSharedPreferences("userInfo", Context.MODE_MULTI_PROCESS).edit().putInt("xmpp_state", 2).commit();
					Intent intent = new Intent("com.synerio.dwxx.activity.isnetWork");
					intent.putExtra("type", 2);
					sendBroadcast(intent);
					Intent acceptService=new Intent(XMPPService.this,AcceptMessageService.class);
					startService(acceptService);
				} catch (Exception e1) {
					e1.printStackTrace();
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// For example, failures 1 to 9 each retry after one second. The tenth failure
					// resets the count to 0, waits five more seconds, then retries.
					if (countNum < 10&&MyApplication.getInstance().getXmPP_State()!=2) {
						handler.sendEmptyMessage(0);
					} else if (MyApplication.getInstance().getXmPP_State() == 2) {
						countNum=0;
						handler.sendEmptyMessage(1);
					} else if (countNum >= 10) {
						countNum=0;
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				}
			};
		}.start();
	}
}
