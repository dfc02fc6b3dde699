/*
 * Shows the recent-conversation list read from the local chat database and opens a one-to-one or
 * group chat screen when a row is tapped. onCreate wires the views, registers six broadcast
 * receivers, fills the rows through initInfo and builds the swipe list. After that, the receivers,
 * the swipe menu and the handler rebuild the rows through initDatas or initInfo. All of them share
 * the datas list that backs the adapter, so every refill clears and repopulates it in place. A
 * banner (tip1 with text t1) reflects the chat connection state held in MyApplication and, in some
 * states, restarts XMPPService with stored credentials when tapped.
 */
package com.welvelix.client;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.StartActivity;
import com.app.ztc_buyer_android.service.XMPPService;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.baoyz.swipemenulistview.RefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welvelix.client.bean.IcoBean;
import com.welvelix.client.bean.LinkBean;
import com.welvelix.client.bean.RecentBean;
import com.welvelix.client.model.MessageAdapter;
import com.welvelix.client.util.ChatDBControl;

import java.util.ArrayList;
import com.app.ztc_buyer_android.util.CommonUI;

public class MessageActivity extends ListActivity {

	private static final  int    ERROR                   = 11;
	private MessageActivity mthis;
	private Dialog dialog2;
	private SwipeMenuListView listView;
	private MessageAdapter adapter;
	private ProgressBar progressBar;
	private int RefreshType = 0 ;
	/**
	 * Backing list for every adapter built here; initDatas and initInfo clear and refill this same
	 * object, and the click and swipe handlers index into it by list position.
	 */
	private ArrayList<RecentBean>  datas = new ArrayList<RecentBean>();
	private RefreshView refreshView;
	private ArrayList<LinkBean>  linkBeans =new ArrayList<LinkBean>();
	private static final int NETWORK_ERROR = 100;
	private static final int FRESH_MYQUN_OK = 10;
	

	private LinearLayout yinyin,tip1,bg,LinearLayout2;
	private TextView t1;
	private Button btn;
	
	/**
	 * Created in onCreate before initInfo runs, because initInfo queries it immediately.
	 */
	private ChatDBControl cdb ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mthis = this;
		// Clears two pending notifications by id whenever this screen is created.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
		nm.cancel(84);
		nm.cancel(83);
		Log.i("MessageActivity界面收到的Intent", getIntent().getIntExtra("fromId",0)+"");
		Log.i("离线推送收到的点击事2", "判断XMPP是否连接着");
		// without a chat connection, go back to the start screen
		if(MyApplication.getInstance().getChatManager() == null){
			Log.i("离线推送收到的点击事件2", "启动StartActivity");
			Intent intent = new Intent(mthis, StartActivity.class);
			startActivity(intent);
			finish();
		}
		// Both helpers are built only once; the null checks keep an existing instance.
		if(progressBar == null){
			progressBar = CommonUtil.ProgressBarSetInfo(findViewById(com.viewpagerindicator.R.id.top),this);
		}
		if(dialog2 == null){
			dialog2 = CommonUtil.createLoadingDialog(MessageActivity.this, "搜索中...");
		}
		bg = (LinearLayout) findViewById(R.id.bg);
		bg.setOnClickListener(clickListener);
		// Each receiver registered here has a matching unregisterReceiver in onDestroy, and the
		// two lists must stay in step.
		registerReceiver(receiver, new IntentFilter("com.synerio.dwxx.activity.MessageActivity"));
		registerReceiver(receiver2, new IntentFilter("com.synerio.dwxx.activity.refreshBottomTip"));
		CommonUI.registerReceiverNotExported(this, receiver3, new IntentFilter("com.synerio.dwxx.activity.isnetWork"));
		registerReceiver(receiver4, new IntentFilter("com.synerio.dwxx.activity.quitQun"));
		registerReceiver(receiver5, new IntentFilter("com.welvelix.client.dwxx.changequnname"));//修改群名成功通知
		registerReceiver(updateHeadIco,new IntentFilter("com.synerio.dwxx.service.GetHeadIcoService.UpdateHeadIco.Success"));
		tip1 = (LinearLayout) findViewById(R.id.tip1);
		t1= (TextView) findViewById(R.id.tip_t1);
		RefreshBottomTip();
		cdb = new ChatDBControl(mthis);
		// The ids read here are only logged and not used further.
		ArrayList<IcoBean>     icoBeans = cdb.queryAllUserID();
		for(int i =0;i<icoBeans.size();i++){
			Log.i("查询到的UserId", icoBeans.get(i).getUserId());
		}
		TextView title = (TextView) findViewById(R.id.title);
		yinyin= (LinearLayout) findViewById(R.id.LinearLayout);
		btn = (Button)findViewById(R.id.btn);
		btn.setOnClickListener(clickListener);
		LinearLayout2 = (LinearLayout) findViewById(R.id.LinearLayout2);
		refreshView = (RefreshView) findViewById(R.id.refreshView);
		refreshView.setListViewScrollListener(getListView());
		// Pulling is disabled in both directions, but any snap still posts message 12 so the list
		// reloads from the database.
		refreshView.setEnablePullUp(false);
		refreshView.setEnablePullDown(false);
		refreshView.addOnSnapListener(new RefreshView.OnSnapListener() {
			@Override
			public void onSnapToTop(int completeIndex) {
				handler.sendEmptyMessage(12);
			}
			@Override
			public void onSnapToBottom(int completeIndex) {
				handler.sendEmptyMessage(12);
			}
		});
		

		listView =  (SwipeMenuListView) findViewById(android.R.id.list);
		// Fills datas before any adapter exists; the adapter created next wraps that same list, so
		// no notify is needed here.
		initInfo();

		adapter = new MessageAdapter(datas, mthis);
		listView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// View type 0 gets a delete-conversation item and type 1 a clear-records item, and
				// any other type gets no item. The titles set here are matched by string in the
				// click listener below, so they must stay identical.
				if(menu.getViewType() ==0){

					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
							37)));
					deleteItem.setWidth(CommonUtil.dip2px(mthis, 90));
					deleteItem.setTitle("删除会话");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}else if(menu.getViewType() ==1){
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
							37)));
					deleteItem.setWidth(CommonUtil.dip2px(mthis, 90));
					deleteItem.setTitle("清除记录");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				RecentBean recentBean = datas.get(position);
				// The action is chosen from the first item's title. Message 12 is only queued on
				// the handler, so the database delete and the local removal below finish first,
				// and the queued reload then rebuilds the rows from the database.
				if(menu.getMenuItem(0).getTitle().equals("删除会话")){
					handler.sendEmptyMessage(12);
					Intent intent = new Intent("com.synerio.dwxx.activity.refreshBottomTip");
					sendBroadcast(intent);
					cdb.deleteRecentUser(recentBean);
					datas.remove(position);
					adapter.notifyDataSetChanged();
				}else if(menu.getMenuItem(0).getTitle().equals("清除记录")){
					// Clearing records reloads synchronously through initDatas, which also rebinds
					// a fresh adapter.
					cdb.deleteMeToMe();
					initDatas();
				}
				return false;
			}
		});

		listView.setOnItemClickListener(itemClickListener);
		// The checks run in order: states 0 or 1 show a connecting banner, and state 2 shows
		// nothing. Otherwise a null chat manager gets a re-login banner, so the state-5 branch is
		// reached only when a chat manager exists.
		if(MyApplication.getInstance().getXmPP_State() == 0||MyApplication.getInstance().getXmPP_State() == 1){
			tip1.setVisibility(View.VISIBLE);
			t1.setText("正在连接消息服务器");
		}else if(MyApplication.getInstance().getXmPP_State() == 2){

		}else if(MyApplication.getInstance().getChatManager() == null){
			t1.setText("无法连接到消息服务器，点击重新登录");
			tip1.setVisibility(View.VISIBLE);

			tip1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					t1.setText("正在登录服务器，请稍等");
					// The retry passes the current user ids and the MD5 of the password saved
					// under "password" in the "userInfo" preferences to XMPPService.
					Intent intent = new Intent(mthis, XMPPService.class);  
					intent.putExtra("user", MyApplication.getInstance().getUserIDs());  
					final SharedPreferences preferences = getSharedPreferences("userInfo", 0);
					intent.putExtra("pass", CommonUtil.getMd5(preferences.getString("password", null))); 
					mthis.startService(intent);  
				}
			});
		}else if(MyApplication.getInstance().getXmPP_State() == 5){
			t1.setText("账号在别处登录，点击重新登录");
			tip1.setVisibility(View.VISIBLE);

			tip1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					t1.setText("正在登录服务器，请稍等");
					Intent intent = new Intent(mthis, XMPPService.class);  
					intent.putExtra("user", MyApplication.getInstance().getUserIDs());  
					final SharedPreferences preferences = getSharedPreferences("userInfo", 0);
					intent.putExtra("pass", CommonUtil.getMd5(preferences.getString("password", null))); 
					mthis.startService(intent);  
				}
			});
		}
	}

	private int error_count = 0;
	/**
	 * Differs from initInfo in that it also builds a new adapter over datas and sets it on the
	 * list. If the query returns null, datas stays empty and no new adapter is set.
	 */
	private void initDatas(){
		datas.clear();
		//查询出最近来往信息
		ArrayList<RecentBean> tmp = cdb.queryRecentUserData();
		if(tmp!=null){
			for(int i = 0 ;i<tmp.size();i++){
				RecentBean r = tmp.get(i);
				if(r.getLastRTime()!=null&&!r.getLastRTime().equals("")&&!r.getLastRTime().equals("null")){
					// The stored time has the form "yyyy-MM-dd HH:mm:ss". Cutting at the last ':'
					// drops the seconds ("... 14:05"), and str2 keeps the day part up to the first
					// space. A non-empty value with no ':' or no space throws
					// StringIndexOutOfBoundsException here, which is caught and leaves the time empty.
					try {
						String str = r.getLastRTime().substring(0, r.getLastRTime().lastIndexOf(":"));
						String str2 =r.getLastRTime().substring(0, r.getLastRTime().indexOf(" "));
						// The day part is compared with today's date from the device clock. For a
						// today value "yyyy-MM-dd HH:mm:ss", str becomes "yyyy-MM-dd HH:mm" and
						// then "HH:mm". For an older day it becomes "yyyy-MM-dd".
						if(CommonUtil.getSystemTime("yyyy-MM-dd").equals(str2)){
							str = str.substring(str.indexOf(" ")+1, str.length());
						}else{	
							str = str.substring(0, str.indexOf(" "));
						}
						r.setLastRTime(str);
					} catch (Exception e) {
						r.setLastRTime("");
					}
				}else{
					r.setLastRTime("");
				}
				// Rows with this real name are inserted at the front. When there are several, the
				// last one read ends up first.
				if(r.getRealName().equals("我的电脑")){
					datas.add(0, r);
				}else{
					datas.add(r);
				}

			}
			adapter = new MessageAdapter(datas, mthis);
			listView.setAdapter(adapter);

		}
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
			// Opening a chat is blocked while connecting (state 0 or 1), or when the state is not
			// 2 and no chat manager exists. Either case shows a toast instead.
			if(MyApplication.getInstance().getXmPP_State() == 0||MyApplication.getInstance().getXmPP_State() == 1){
				Toast.makeText(mthis, "正在连接消息服务器", Toast.LENGTH_SHORT).show();
			}else if(MyApplication.getInstance().getXmPP_State() != 2 && MyApplication.getInstance().getChatManager() == null){
				Toast.makeText(mthis, "无法连接到消息服务器，请重新登录", Toast.LENGTH_SHORT).show();
			}else{
				//清除通知
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
				nm.cancel(83); 
				// A row whose user equals the current user ids and whose owner equals the login
				// name opens FormClient with userType "2".
				if(datas.get(pos).getUser().equals(MyApplication.getInstance().getUserIDs()) && datas.get(pos).getBelongtoU().equals(MyApplication.getInstance().getLoginName())){
					RecentBean recentBean = datas.get(pos);
					//更新未读消息
					cdb.setUserInfoRead(recentBean);
					RefreshBottomTip();
					datas.get(pos).setNoReadNum("0");
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(mthis, FormClient.class);
					intent.putExtra("RecentUserBean", recentBean);
					intent.putExtra("userType", "2");
					intent.putExtra("iconame", datas.get(pos).getIcoName());
					mthis.startActivity(intent);
				}else{
					// An isQun value of "0" opens FormClient with the row's type and user id, and
					// any other value opens the group screen FormQunClient.
					if(datas.get(pos).getIsQun().equals("0")){
						RecentBean recentBean = datas.get(pos);
						//更新未读消息
						cdb.setUserInfoRead(recentBean);
						RefreshBottomTip();
						datas.get(pos).setNoReadNum("0");
						adapter.notifyDataSetChanged();
						Intent intent = new Intent(mthis, FormClient.class);
						intent.putExtra("RecentUserBean", recentBean);
						intent.putExtra("iconame", recentBean.getIcoName());
						intent.putExtra("userType", datas.get(pos).getType());
						intent.putExtra("iconame", datas.get(pos).getIcoName());
						intent.putExtra("userId",  recentBean.getUser());
						mthis.startActivity(intent);
					}else{
						//更新未读消息
						cdb.setQunInfoRead(datas.get(pos));
						RefreshBottomTip();
						datas.get(pos).setNoReadNum("0");
						adapter.notifyDataSetChanged();
						Intent intent = new Intent(mthis, FormQunClient.class);
						intent.putExtra("RecentBean", datas.get(pos));
						intent.putExtra("iconame", datas.get(pos).getIcoName());
						mthis.startActivity(intent);
					}
				}
			}
		}

	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the button is handled; clicks on bg reach the default branch and do nothing.
			switch (v.getId()) {
			case R.id.btn:
				yinyin.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts the reload to the handler rather than running initDatas inside onReceive.
			handler.sendEmptyMessage(12);
			RefreshBottomTip();
		}
	};
	private BroadcastReceiver receiver2 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			RefreshBottomTip();
		}
	};
	private BroadcastReceiver receiver3 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "type" extra defaults to 0, so an intent without it is handled as a login
			// elsewhere. 1 means no network, and 2 is a successful login that hides the banner. 3
			// means login failed and offers a retry, and 4 means connecting, with the banner made
			// unclickable.
			if(intent.getIntExtra("type", 0) == 0){
				t1.setText("账号在别处登录，点击重新登录");
				tip1.setVisibility(View.VISIBLE);
				tip1.setOnClickListener(null);
				tip1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The state is checked again when the banner is tapped; if it is no longer
						// 5 by then, the tap does nothing.
						if(MyApplication.getInstance().getXmPP_State() == 5){
							t1.setText("正在登录服务器，请稍等");
							Intent intent = new Intent(mthis, XMPPService.class);  
							intent.putExtra("user", MyApplication.getInstance().getUserIDs());  
							final SharedPreferences preferences = getSharedPreferences("userInfo", 0);
							intent.putExtra("pass", CommonUtil.getMd5(preferences.getString("password", null))); 
							mthis.startService(intent);  
						}
					}
				});
			}else if(intent.getIntExtra("type", 0) == 1){
				t1.setText("网络不可用，请检查网络设置");
				tip1.setVisibility(View.VISIBLE);
			}else if(intent.getIntExtra("type", 0) == 2){
				t1.setText("成功登录");
				tip1.setVisibility(View.GONE);
			}else if(intent.getIntExtra("type", 0) == 3){
				t1.setText("无法登录服务器，点击重试");
				tip1.setVisibility(View.VISIBLE);
				tip1.setOnClickListener(null);
				tip1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						t1.setText("正在登录服务器，请稍等");
						Intent intent = new Intent(mthis, XMPPService.class);  
						intent.putExtra("user", MyApplication.getInstance().getUserIDs());  
						final SharedPreferences preferences = getSharedPreferences("userInfo", 0);
						intent.putExtra("pass", CommonUtil.getMd5(preferences.getString("password", null))); 
						mthis.startService(intent);  
					}
				});	
			}else if(intent.getIntExtra("type", 0) == 4){
				t1.setText("正在尝试连接，请稍等...");
				tip1.setVisibility(View.VISIBLE);
				// Removes any earlier retry listener so taps during the connection attempt have no
				// effect.
				tip1.setOnClickListener(null);
			}
		}
	};
	private BroadcastReceiver receiver4 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Group-leave and group-rename broadcasts both reload the rows and rebind a new
			// adapter.
			initDatas();
		}
	};
	private BroadcastReceiver receiver5 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			initDatas();
		}
	};
	private BroadcastReceiver updateHeadIco = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// initInfo refills datas in place without touching the adapter. Every adapter here is
			// constructed over datas, so notifying the current one is enough.
			initInfo();
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * on the UI thread and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 12:
				// reload the conversation list
				initDatas();
				break;
			// Expects the message data bundle to carry the text under the key "Msg".
			case ERROR:
				Bundle b = msg.getData();
				Toast.makeText(MessageActivity.this, b.getString("Msg"), Toast.LENGTH_SHORT).show();
				break;
			case NETWORK_ERROR:
				Toast.makeText(MessageActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				break;
			// Cases 5 and 3 both hide the progress bar. Case 3 also shows the yinyin panel, which
			// the btn click hides again.
			case 5:
				progressBar.setVisibility(View.GONE);
				CommonUtil.ErrorShow(mthis);
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				yinyin.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	private void RefreshBottomTip(){
	}

	@Override
	protected void onDestroy() {
		// Unregisters all six receivers from onCreate; unregistering one that was never registered
		// would throw IllegalArgumentException.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);
		unregisterReceiver(receiver3);
		unregisterReceiver(receiver4);
		unregisterReceiver(receiver5);
		unregisterReceiver(updateHeadIco);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Parses times and orders rows exactly like initDatas, except that for today's rows the cut
	 * starts at the space itself, giving " HH:mm" with a leading space. It never creates or
	 * notifies an adapter, so callers that already have one must notify it.
	 */
	private void initInfo(){
		datas.clear();
		//查询出最近来往信息
		ArrayList<RecentBean> tmp = cdb.queryRecentUserData();
		if(tmp!=null){
			for(int i = 0 ;i<tmp.size();i++){
				RecentBean r = tmp.get(i);
				if(r.getLastRTime()!=null && !r.getLastRTime().equals("") && !r.getLastRTime().equals("null")){
					try {
						String str = r.getLastRTime().substring(0, r.getLastRTime().lastIndexOf(":"));
						String str2 =r.getLastRTime().substring(0, r.getLastRTime().indexOf(" "));
						if(CommonUtil.getSystemTime("yyyy-MM-dd").equals(str2)){
							str = str.substring(str.indexOf(" "), str.length());
						}else{
							str = str.substring(0, str.indexOf(" "));
						}
						r.setLastRTime(str);
					} catch (Exception e) {
						r.setLastRTime("");
					}
				}else{
					r.setLastRTime("");
				}
				if(r.getRealName().equals("我的电脑")){
					datas.add(0, r);
				}else{
					datas.add(r);
				}

			}

		}
	}
}
