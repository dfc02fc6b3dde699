/*
 * Runs a two-step item-listing wizard. Each step screen is embedded in layoutmain through the
 * LocalActivityManager, and broadcasts switch between steps, cancel, or commit. Form values live
 * in public static fields. A commit validates them, then getinfo posts the text fields plus the
 * first image on a background thread. On success the handler queues the remaining images through a
 * one-thread pool. The handler reacts to fixed message codes: 100 shows a toast, 101 shows an
 * alert, and 102 or a final 112 clears the fields, sends two refresh broadcasts and closes the
 * activity.
 */
package com.app.ztc_buyer_android.a.seller;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivityGroup;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.Base64;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.FileUtil;
import com.app.ztc_buyer_android.util.HttpManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GoodsReleaseMainActivity extends BaseActivityGroup {
	/**
	 * Static, so these values outlive any single instance of this activity until cleanCache resets
	 * them.
	 */
	public static String _bt="";// 标题
	public static String _jg="";// 价格
	public static String _kc="";// 库存
	public static String _jf="";// 积分
	public static String _yf="";// 快递费
	public static String _area_path="";// 发货地路径
	public static String _Full_path_name="";// 全称
	public static String _Id="";// 类目id
	/**
	 * Defaults to "0", so the commission check in the commit branches passes unless the value is
	 * set to an empty string.
	 */
	public static String _tgyj="0";// 推广佣金
	/**
	 * Index 0 is sent with the text request as pic_content; indices 1 and up are queued later in
	 * case 103.
	 */
	public static ArrayList<String> _paths=new ArrayList<String>();// 图片
	public static String _desc_info="";// 描述
	private LinearLayout layoutmain;
	private Thread thread;
	/**
	 * Each entry holds path, sort and is_major. getinfo fills it with description images (is_major
	 * "0"), and case 103 appends gallery images (is_major "1").
	 */
	private ArrayList<HashMap<String, String>> needUploadPic = new ArrayList<HashMap<String, String>>();
	/**
	 * Counts successful uploads; completion is reached only when it equals needUploadPic.size().
	 */
	private int pic_num = 0;
	private String t_desc_info = "";
	/**
	 * Set from the text request's reply before message 103 is sent, so every queued upload reads
	 * the new id.
	 */
	private String item_id = "";
	/**
	 * Created lazily in upload with one thread, so queued images are sent one after another.
	 */
	ExecutorService pool = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsrelease_bottom);
		registerBoradcastReceiver();
		layoutmain = (LinearLayout) findViewById(R.id.layoutmain);
		// Step 1 is shown first, without a bundle, reusing any existing instance.
		setView(GoodsReleaseSetp1Activity.class.getName(), GoodsReleaseSetp1Activity.class.getSimpleName(), this, getLocalActivityManager(), null, false);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	
	// 清除缓存
	public void cleanCache(){
		_bt="";
		_jg="";
		_kc="";
		_jf="";
		_yf="";
		_area_path="";
		_Full_path_name="";
		_Id="";
		_tgyj="0";
		_paths=new ArrayList<String>();
		_desc_info="";
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message code dismisses the wait dialog first, including 112 messages for
			// uploads after the first.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String w_msg_content = (String) msg.obj;
				Toast.makeText(GoodsReleaseMainActivity.this, w_msg_content, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				dismissUploadPicDialog();
				// The payload must be a "title#message#button" string with at least three parts,
				// as built by the worker threads.
				String[] w_msg = ((String) msg.obj).split("#");
				String w_msg_title = w_msg[0];
				String w_msg_msg = w_msg[1];
				String w_msg_btn = w_msg[2];
				CommonUI.SetAlert(w_msg_title, w_msg_msg, w_msg_btn, GoodsReleaseMainActivity.this);
				break;
			case 102:
				dismissUploadPicDialog();
				// 清除缓存
				cleanCache();
				// 更新出售
				Intent intent = new Intent("com.app.ztc_buyer_android.goodssellingfragment_refresh");
				GoodsReleaseMainActivity.this.sendBroadcast(intent);
				// 更新下架
				Intent intent1 = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
				GoodsReleaseMainActivity.this.sendBroadcast(intent1);
				Toast.makeText(GoodsReleaseMainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(0, 0);
				break;
			case 103:
				// Skips index 0, which was already sent with the text fields. Sort is index plus
				// one; for three paths, indices 1 and 2 are queued with sorts 2 and 3.
				for(int i=0;i<_paths.size();i++){
					if(i>0){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("path", _paths.get(i));
						map.put("sort", (i+1)+"");
						map.put("is_major", "1");
						needUploadPic.add(map);
					}
		    	}
				// The list also holds description images added by getinfo, so uploads start if
				// either source has images.
				if(needUploadPic.size()>0){
					for(int i=0;i<needUploadPic.size();i++){
						upload(needUploadPic.get(i));
					}
					showUploadPicDialog(GoodsReleaseMainActivity.this, null, "上传图片中...");
				}else{
					handler.sendEmptyMessage(102);
				}
				break;
			case 112:
				// A failed upload posts 101 instead of 112 and does not count here, so the
				// completion steps below do not run and the activity stays open.
				pic_num++;
				if(pic_num==needUploadPic.size()){
					dismissUploadPicDialog();
					// 清除缓存
					cleanCache();
					// 更新出售
					Intent intent2 = new Intent("com.app.ztc_buyer_android.goodssellingfragment_refresh");
					GoodsReleaseMainActivity.this.sendBroadcast(intent2);
					// 更新下架
					Intent intent21 = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
					GoodsReleaseMainActivity.this.sendBroadcast(intent21);
					Toast.makeText(GoodsReleaseMainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(0, 0);
				}
				break;
			}
		}
	};

	/**
	 * Clears the container and starts the named child. If a child with that id exists and needNew
	 * is true, the id is removed from the manager's private mActivities map through reflection.
	 * startActivity then does not find it and creates a fresh instance. Reflection errors are
	 * printed and otherwise ignored. The child's decor view is sized to fill the container.
	 */
	public void setView(String className, String name, Context context, LocalActivityManager lam, Bundle b, boolean needNew) {
		layoutmain.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(context, className);
		if (b != null) {
			intent.putExtra("bundle", b);
		}
		if (lam.getActivity(name) != null)// 子界面已存在
		{
			try {
				Field field = lam.getClass().getDeclaredField("mActivities");
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<String, Binder> mActivities = (Map<String, Binder>) field.get(lam);
				if (needNew) {
					mActivities.remove(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		View v = lam.startActivity(name, intent).getDecorView();
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layoutmain.addView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean out = false;
		// Key code 4 is the Back key. It is consumed and replaced by a cancel confirmation; other
		// keys return false.
		if (keyCode == 4) {
			backWithDialog("提示", "确定取消发布宝贝?");
			out = true;
		}
		return out;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.app.ztc_buyer_android.goodsreleasemainactivity_step1")) {
				setView(GoodsReleaseSetp1Activity.class.getName(), GoodsReleaseSetp1Activity.class.getSimpleName(), GoodsReleaseMainActivity.this, getLocalActivityManager(), null, false);
			} else if (action.equals("com.app.ztc_buyer_android.goodsreleasemainactivity_step2")) {
				setView(GoodsReleaseSetp2Activity.class.getName(), GoodsReleaseSetp2Activity.class.getSimpleName(), GoodsReleaseMainActivity.this, getLocalActivityManager(), null, false);
			} else if (action.equals("com.app.ztc_buyer_android.goodsreleasemainactivity_cannel")) {
				backWithDialog("提示", "确定取消发布宝贝?");
			} else if (action.equals("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_kucun")) {
				// Asks the step screens to save their input into the static fields before the
				// checks read them.
				Intent i = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity.save");
				sendBroadcast(i);
				// 检测数据完整性
				if(_paths.size()<=0){
					postMsg(handler, "还未上传一张照片", 100);
				}else if (_bt.equals("")) {
					postMsg(handler, "请输入标题", 100);
				}else if (_Id.equals("")) {
					postMsg(handler, "请选择类目", 100);
				}else if (_jg.equals("")) {
					postMsg(handler, "请输入价格", 100);
				}else if (_kc.equals("")) {
					postMsg(handler, "请输入库存", 100);
				}else if (_jf.equals("")) {
					postMsg(handler, "请输入置换的积分", 100);
				}else if (_area_path.equals("")) {
					postMsg(handler, "请选择发货地", 100);
				}else if (_tgyj.equals("")) {
					postMsg(handler, "请输入推广佣金", 100);
				}else{
					// Status "4" is sent for this action and "1" for the publish action below;
					// otherwise the two branches are identical.
					getinfo("4");
				}
			} else if (action.equals("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_fabu")) {
				Intent i = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity.save");
				sendBroadcast(i);
				// 检测数据完整性
				if(_paths.size()<=0){
					postMsg(handler, "还未上传一张照片", 100);
				}else if (_bt.equals("")) {
					postMsg(handler, "请输入标题", 100);
				}else if (_Id.equals("")) {
					postMsg(handler, "请选择类目", 100);
				}else if (_jg.equals("")) {
					postMsg(handler, "请输入价格", 100);
				}else if (_kc.equals("")) {
					postMsg(handler, "请输入库存", 100);
				}else if (_jf.equals("")) {
					postMsg(handler, "请输入置换的积分", 100);
				}else if (_area_path.equals("")) {
					postMsg(handler, "请选择发货地", 100);
				}else if (_tgyj.equals("")) {
					postMsg(handler, "请输入推广佣金", 100);
				}else{
					getinfo("1");
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity_step1");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity_step2");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity_cannel");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_kucun");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_fabu");
		// Registration goes through the CommonUI helper so the receiver is not exported.
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}
	// 解析宝贝描述中的图片并提交商品信息
	public void getinfo(final String status){
		// Resets per-commit state so a second commit does not send images queued by the first.
		t_desc_info = "";
		needUploadPic.clear();
		pic_num = 0;
		int tInt = 1;
		String tmp = "";
		String[] t = _desc_info.split("∮");
		for(int i = 0 ; i<t.length;i++){
			if(t[i].startsWith("∈")){
				String[] tt = t[i].split(",");
				for(int j = 0 ; j <tt.length;j++){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("path", tt[j].substring(1));
					map.put("sort", tInt+"");
					map.put("is_major", "0");
					needUploadPic.add(map);
					if(j==0){
						tmp = "∈"+(tInt++);
					}else{
						tmp = tmp+",∈"+(tInt++);
					}
				}
			}else{
				tmp = t[i];
			}
			if(i==0){
				t_desc_info += tmp;
			}else{
				t_desc_info += "∮"+tmp;
			}
			
		}
		System.out.println("解析后的宝贝描述:"+t_desc_info);
		// The dialog is shown on the UI thread before the network thread starts, and the handler
		// dismisses it.
		showWaitDialog(this, null, "提交中");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "add_item_txt"));
					nameValuePairs.add(getNameValuePair("shop_id", getUserinfo().getShop_id()));
					nameValuePairs.add(getNameValuePair("seller_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("title", _bt));
					nameValuePairs.add(getNameValuePair("itemcat_id", _Id));
					nameValuePairs.add(getNameValuePair("num", _kc));
					nameValuePairs.add(getNameValuePair("point", _jf));
					nameValuePairs.add(getNameValuePair("tip", _tgyj));
					nameValuePairs.add(getNameValuePair("price", _jg));
					// An empty description is replaced by placeholder text before sending.
					if(t_desc_info.equals("")){
						t_desc_info = "暂无商品信息";
					}
					nameValuePairs.add(getNameValuePair("desc_info", t_desc_info));
					
					nameValuePairs.add(getNameValuePair("area_id", getArea_id(_area_path)));
					nameValuePairs.add(getNameValuePair("area_path", _area_path));
					
					// 商品状态
					nameValuePairs.add(getNameValuePair("status", status));
					
					// 快递费先默认设置为0
					nameValuePairs.add(getNameValuePair("express_fee", "0"));
					// 上传第一张图片
					nameValuePairs.add(getNameValuePair("pic_content", Base64.encodeBytes(FileUtil.path2Bytes(_paths.get(0), true))));
					// The first gallery image is read and Base64-encoded inside the request above,
					// so a missing or unreadable file lands in the catch below.
					String retPost = HttpManager.posturl(nameValuePairs, "https://api.example/WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" reply counts as failure and shows the
					// generic error string in an alert.
					if ((retPost == null) || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")) {
						String err_code = getString(R.string.getinfo_error);
						postMsg(handler, getString(R.string.app_name) + "#" + err_code + "#" + getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							// On "ok", Msg is read as comma-separated values whose second element
							// is the new item id. It is stored before message 103 is sent.
							String[] t = errorMsg.split(",");
							item_id = t[1];
							handler.sendEmptyMessage(103);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					// Exceptions from JSON parsing, file reading or indexing only dismiss the
					// dialog; no message is shown.
					dismissWaitDialog();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Queues one image upload against item_id. A parsed "ok" reply posts 112, while any failure
	 * reply or exception posts a 101 alert instead.
	 */
	public void upload(final HashMap<String, String> map){
		// Created on first use so that later calls share the same single worker thread.
		if(pool==null)
			pool = Executors.newFixedThreadPool(1);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "add_item_img"));
					nameValuePairs.add(getNameValuePair("shop_id", getUserinfo().getShop_id()));
					nameValuePairs.add(getNameValuePair("seller_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("item_id", item_id));
					nameValuePairs.add(getNameValuePair("sort", map.get("sort")));
					nameValuePairs.add(getNameValuePair("is_major", map.get("is_major")));
					nameValuePairs.add(getNameValuePair("pic_content", Base64.encodeBytes(FileUtil.path2Bytes(map.get("path"), true))));
					String retPost = HttpManager.posturl(nameValuePairs, "https://api.example/WebServer/getInfo.aspx", "utf-8");
					if ((retPost == null) || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")) {
						String err_code = getString(R.string.getinfo_error);
						postMsg(handler, getString(R.string.app_name) + "#" + err_code + "#" + getString(R.string.btn_confirm), 101);
					} else {
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");
						if (ret.equals("ok")) {
							handler.sendEmptyMessage(112);
						} else {
							postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
				}
			}
		});
		
	}
}
