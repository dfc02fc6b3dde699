/*
 * Edits an existing goods item across two embedded step screens. On start it loads the item from
 * the server into static fields that the step screens share, shows both screens, and swaps between
 * them on broadcast. A commit broadcast checks the required fields, then posts the item text with
 * the first picture. Only after the server answers "ok" are the description pictures and the
 * remaining main pictures uploaded, one at a time. The screen finishes once every upload has
 * reported success.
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

import com.alibaba.fastjson.JSON;
import com.app.ztc_buyer_android.BaseActivityGroup;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.GoodsBean;
import com.app.ztc_buyer_android.bean.GoodsPicBean;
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

public class GoodsEditMainActivity extends BaseActivityGroup{
	
    public static String _bt = "";		//标题
    public static String _jg = "";		//价格
    public static String _kc = "";		//库存
    public static String _jf = "";		//置换积分
    public static String _yf = "";		//邮费
    public static String _area_path = "";//发货地
    public static String _Full_path_name = "";//类目名称
    public static String _Id= "";	//类目Id
    public static String _tgyj = "0";//推广佣金
    /**
     * Main picture paths. Index 0 is sent with the item text in getinfo; the rest are uploaded
     * afterwards with sort values starting at 2.
     */
    public static ArrayList<String> _paths = new ArrayList<String>();
    /**
     * The edited description, which getinfo parses. o_desc_info keeps the server's copy, filled in
     * initData.
     */
    public static String _desc_info="";				//宝贝描述
    public static String o_desc_info="";			//服务器返回的宝贝描述
    /**
     * Container that setView empties and refills with one step screen's decor view at a time.
     */
    private LinearLayout layoutmain;
    
    /**
     * Handles the five actions added in registerBoradcastReceiver: switch step, confirm cancel, or
     * commit with status "4" (save to stock) or "1" (publish).
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.app.ztc_buyer_android.goodseditmainactivity_step1")){
				setView(GoodsEditSetp1Activity.class.getName(), GoodsEditSetp1Activity.class.getSimpleName(), GoodsEditMainActivity.this, getLocalActivityManager(), null, false);
			}else if(action.equals("com.app.ztc_buyer_android.goodseditmainactivity_step2")){
				setView(GoodsEditSetp2Activity.class.getName(), GoodsEditSetp2Activity.class.getSimpleName(), GoodsEditMainActivity.this, getLocalActivityManager(), null, false);
			}else if(action.equals("com.app.ztc_buyer_android.goodseditmainactivity_cannel")){
				backWithDialog("提示", "确定取消编辑宝贝?");
			}else if(action.equals("com.app.ztc_buyer_android.goodseditmainactivity_commit_to_kucun")){//保存到库存
				//步骤1->cache中取出数据提交服务器
				//上传提交数据
				Intent i = new Intent("com.app.ztc_buyer_android.goodseditmainactivity.save");
				// The save broadcast is sent before the checks below read the static fields.
				sendBroadcast(i);
				
				// Checks run in a fixed order: pictures, title, category id, price, stock, points,
				// ship-from area, commission. Only the first empty one is toasted. _yf is not
				// checked.
				if(_paths.size()<=0){
					postMsg(handler, "还未上传一张照片", 100);
					return;
				}
				if(_bt.equals("")){
					postMsg(handler, "请输入标题", 100);
					return;
				}
				if(_Id.equals("")){
					postMsg(handler, "请选择类目", 100);
					return;
				}
				if(_jg.equals("")){
					postMsg(handler, "请输入价格", 100);
					return;
				}
				if(_kc.equals("")){
					postMsg(handler, "请输入库存", 100);
					return;
				}
				if(_jf.equals("")){
					postMsg(handler, "请输入置换的积分", 100);
					return;
				}
				if(_area_path.equals("")){
					postMsg(handler, "请选择发货地", 100);
					return;
				}
				if(_tgyj.equals("")){
					postMsg(handler, "请输入推广佣金", 100);
					return;
				}
				getinfo("4");
			}else if(action.equals("com.app.ztc_buyer_android.goodseditmainactivity_commit_to_fabu")){//保存并发布
				Intent i = new Intent("com.app.ztc_buyer_android.goodseditmainactivity.save");
				sendBroadcast(i);
				if(_paths.size()<=0){
					postMsg(handler, "还未上传一张照片", 100);
					return;
				}
				if(_bt.equals("")){
					postMsg(handler, "请输入标题", 100);
					return;
				}
				if(_Id.equals("")){
					postMsg(handler, "请选择类目", 100);
					return;
				}
				if(_jg.equals("")){
					postMsg(handler, "请输入价格", 100);
					return;
				}
				if(_kc.equals("")){
					postMsg(handler, "请输入库存", 100);
					return;
				}
				if(_jf.equals("")){
					postMsg(handler, "请输入置换的积分", 100);
					return;
				}
				if(_area_path.equals("")){
					postMsg(handler, "请选择发货地", 100);
					return;
				}
				if(_tgyj.equals("")){
					postMsg(handler, "请输入推广佣金", 100);
					return;
				}
				// Identical checks to the stock branch; only the status code passed to getinfo
				// differs.
				getinfo("1");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsrelease_bottom);
		registerBoradcastReceiver();
		layoutmain = (LinearLayout) findViewById(R.id.layoutmain);//待添加到这里
		// Step 2 is started first and step 1 last, so both child activities exist and step 1 is
		// the one left in layoutmain.
		setView(GoodsEditSetp2Activity.class.getName(), GoodsEditSetp2Activity.class.getSimpleName(), this, getLocalActivityManager(), null, false);
		setView(GoodsEditSetp1Activity.class.getName(), GoodsEditSetp1Activity.class.getSimpleName(), this, getLocalActivityManager(), null, false);
		//拿到Intent
		initData();
	}
	
	/**
	 * Reads the item id from the "bean" extra and fetches the full item on a background thread.
	 * When the server answers "ok", it fills every static field, stores the parsed bean for
	 * getPathBySort, then broadcasts "init".
	 */
	private void initData(){
		//通过传入的Bean获取当前商品信息
		GoodsBean tt = (GoodsBean) getIntent().getSerializableExtra("bean");
		initThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "get_item_detail"));
					nameValuePairs.add(getNameValuePair("item_id", tt.getId()));

					String retPost = HttpManager.posturl(nameValuePairs, url, "utf-8");
					// A null, blank, "error" or "null" reply is reported as a code-101 alert
					// ("title#message#button") and nothing is filled in.
					if(retPost==null || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")){
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
						return;
					}
					
					JSONObject dataJson = new JSONObject(retPost);
					//获取执行结果
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");
					if(ret.equals("ok")){
						JSONObject jsonObject = dataJson.getJSONObject("Item");
						
						// The parsed bean is kept in a static so getPathBySort can read its
						// description picture list later.
						bean = JSON.parseObject(jsonObject.toString(),GoodsBean.class);
						item_id = bean.getId();
						_bt = bean.getTitle();
						_jg = bean.getPrice();
						_kc = bean.getNum();
						_jf = bean.getPoint();
						_yf = bean.getExpress_fee();
						_area_path = bean.getArea_path();
						_Full_path_name = bean.getItemcat_name();
						_Id= bean.getItemcat_id();
						_tgyj = bean.getTip();
						o_desc_info = bean.getDesc_info();
						
						// Appends to _paths, which is empty when the class loads and again after
						// cleanCache.
						for(int i=0;i<bean.getMajor_pic_list().size();i++){
							_paths.add(bean.getMajor_pic_list().get(i).getPath());
						}
						
						// Sent only after every static is set, so listeners see the loaded values.
						Intent intent = new Intent("com.app.ztc_buyer_android.goodseditmainactivity.init");
						sendBroadcast(intent);
					}else{
						postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
					}
				}catch(Exception e){
					// Any exception, including a missing "bean" extra, only dismisses the wait
					// dialog; no message is shown.
					dismissWaitDialog();
				}
			}
		});
		initThread.start();
	}
	private static GoodsBean bean;
	/**
	 * Returns the path of the last description picture whose sort equals the argument, or "" if
	 * none matches. It needs bean to be non-null, which holds only after initData succeeds and
	 * before cleanCache runs.
	 */
	public static String getPathBySort(String sort){
		ArrayList<GoodsPicBean> desc_pic_list = 
				bean.getDesc_pic_list();
		String path = "";
		for(int i=0;i<desc_pic_list.size();i++){
			if(desc_pic_list.get(i).getSort().equals(sort))
				path = desc_pic_list.get(i).getPath();
		}
		return path;
	}
	
    @Override
    protected void onDestroy() {
    	// The receiver is unregistered before the statics are reset, so no late broadcast can act
    	// on the cleared fields.
    	unregisterReceiver(mBroadcastReceiver);
    	cleanCache();
        super.onDestroy();
    }
    
    /**
     * The fields are static and outlive this activity, so they are reset here for the next edit.
     * _tgyj goes back to "0" and _paths gets a new empty list.
     */
    public void cleanCache(){
    		bean = null;
    		o_desc_info = "";
            _bt = "";		//标题
            _jg = "";		//价格
            _kc = "";		//库存
            _jf = "";		//置换积分
            _yf = "";		//邮费
            _area_path = "";//发货地
            _Full_path_name = "";//类目名称
            _Id= "";	//类目Id
            _tgyj = "0";//推广佣金
            _paths = new ArrayList<String>();
            _desc_info="";				//宝贝描述
    }
    
	/**
	 * Shows the child activity registered under name in layoutmain. If the manager already holds
	 * that id and needNew is true, its entry is removed from the manager's private mActivities map
	 * by reflection, so startActivity creates a fresh instance instead of reusing the old one. If
	 * reflection fails, the error is printed and the existing instance is reused.
	 */
	public void setView(String pathName, String name, Context context, LocalActivityManager local, Bundle b, boolean needNew){
		layoutmain.removeAllViews();
		Intent i = new Intent();
		i.setClassName(context, pathName);
		if(b != null)
			i.putExtra("bundle", b);
		
		if(local.getActivity(name)!=null){
			try {
				Field field = local.getClass().getDeclaredField("mActivities");
		        field.setAccessible(true);
		        Map<String, Binder> mActivities = (Map<String, Binder>) field.get(local);
		        if(needNew)
			        mActivities.remove(name);
		    } catch (Exception e1) {
		        e1.printStackTrace();
		    }
		}
		// The decor view is sized to fill the container before it is added.
		View view = local.startActivity(name, i).getDecorView(); // 取得Activity的视图
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutmain.addView(view);
	}
    
	/**
	 * Back opens the cancel confirmation and consumes the key. Other keys return false without
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithDialog("提示", "确定取消编辑宝贝?");
			ret = true;
		}
		return ret;
	}
	
	/**
	 * The receiver is registered not exported, through the CommonUI helper, for exactly these five
	 * actions.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity_step1");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity_step2");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity_cannel");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity_commit_to_kucun");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity_commit_to_fabu");
		//注册广播        
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}

	private Thread thread;
	/**
	 * Upload queue: description pictures are added in getinfo, then extra main pictures in handler
	 * case 103. Each entry holds path, sort and is_major strings.
	 */
	private ArrayList<HashMap<String,String>> needUploadPic = 
			new ArrayList<HashMap<String,String>>();
	/**
	 * Rewrites _desc_info so local picture paths become numbered placeholders, queues those
	 * pictures, then posts the item text on a new thread. status is the value chosen by the commit
	 * branch.
	 */
	public void getinfo(final String status){
		t_desc_info = "";
		needUploadPic.clear();
		pic_num = 0;
		// Sections are separated by "∮". A section that starts with "∈" is a comma list of paths,
		// and each piece carries one leading marker character.
		String[] t = _desc_info.split("∮");
		String tmp = "";
		int tInt = 1;
		for(int i=0;i<t.length;i++){
			// Example: "a∮∈/x.jpg,∈/y.jpg∮b" queues /x.jpg with sort 1 and /y.jpg with sort 2, and
			// yields "a∮∈1,∈2∮b".
			if(t[i].startsWith("∈")){	//截断需要截取的路径
				String[] tt = t[i].split(",");
				for(int j=0;j<tt.length;j++){
					HashMap<String, String> map = new HashMap<String, String>();
					// substring(1) drops that piece's leading marker character to get the file
					// path.
					map.put("path", tt[j].substring(1) );
					map.put("sort", tInt + "");
					map.put("is_major", "0");
					needUploadPic.add(map);
					// tInt keeps counting across all picture sections, so every description
					// picture gets a unique sort.
					if(j == 0)tmp = "∈" + (tInt++);
					else tmp += ",∈"+(tInt++);
				}
			}else{
				tmp = t[i];
			}
			if(i == 0)
				t_desc_info += tmp;
			else
				t_desc_info += "∮" + tmp;
		}
		System.out.println("解析后的宝贝描述:"+t_desc_info);
		
		// Dismissed by whichever handler message arrives first, since handleMessage always
		// dismisses it.
		showWaitDialog(this, null, "提交中");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(getNameValuePair("type", "update_item_txt"));
					nameValuePairs.add(getNameValuePair("seller_id", getUserinfo().getId()));
					nameValuePairs.add(getNameValuePair("item_id", item_id));
					nameValuePairs.add(getNameValuePair("shop_id", getUserinfo().getShop_id()));
					nameValuePairs.add(getNameValuePair("title", _bt));
					nameValuePairs.add(getNameValuePair("itemcat_id", _Id));
					nameValuePairs.add(getNameValuePair("num", _kc));
					nameValuePairs.add(getNameValuePair("point", _jf));
					nameValuePairs.add(getNameValuePair("tip", _tgyj));
					nameValuePairs.add(getNameValuePair("price", _jg));
					// The server is never sent an empty description; the placeholder text replaces
					// it.
					if(t_desc_info.equals(""))
						t_desc_info = "暂无商品信息";
					nameValuePairs.add(getNameValuePair("desc_info", t_desc_info));
					nameValuePairs.add(getNameValuePair("area_id", getArea_id(_area_path)));
					nameValuePairs.add(getNameValuePair("area_path", _area_path));
					nameValuePairs.add(getNameValuePair("status", status));
					// Shipping fee is always sent as "0", whatever _yf holds.
					nameValuePairs.add(getNameValuePair("express_fee", "0"));
					
					//按路径是否为.png/.jpg文件读取图片
					if(_paths.get(0).contains(".png") || _paths.get(0).contains(".jpg")){
						// The first main picture goes in pic_content as Base64. path2Bytes gets
						// true when the path contains ".png" or ".jpg", and false otherwise.
						nameValuePairs.add(getNameValuePair("pic_content", 
								Base64.encodeBytes(FileUtil.path2Bytes(_paths.get(0), true))));
					}else{
						nameValuePairs.add(getNameValuePair("pic_content", 
								Base64.encodeBytes(FileUtil.path2Bytes(_paths.get(0), false))));
					}
				
					final String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
					String retPost = HttpManager.posturl(nameValuePairs, url, "utf-8");
					if(retPost==null || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")){
						postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
						return;
					}
					
					JSONObject dataJson = new JSONObject(retPost);
					//获取执行结果
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");
					// Picture uploads need this item update to succeed first; code 103 starts them
					// on the main thread.
					if(ret.equals("ok")){
						//执行上传图片的服务
						handler.sendEmptyMessage(103);
					}else{
						postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
					}
				}catch(Exception e){
					dismissWaitDialog();
				}
			}
		});
		thread.start();
	}

	//已上传成功的宝贝图片数量
	private int pic_num = 0;
	/**
	 * Description with placeholders, built in getinfo and sent as desc_info.
	 */
	private String t_desc_info = "";
	private String item_id = "";	//当前编辑的宝贝Id
	/**
	 * Message codes: 100 toasts obj, 101 shows an alert built from a "title#message#button"
	 * string, 103 queues and starts uploads, 112 counts one finished upload, and 102 finishes when
	 * there is nothing to upload.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, so any result from a background thread closes the wait dialog.
			dismissWaitDialog();
			switch(msg.what){
				case 100:
					String m = (String) msg.obj;
					Toast.makeText(GoodsEditMainActivity.this, m, Toast.LENGTH_SHORT).show();
					break;
				case 101:
					dismissUploadPicDialog();
					// Only the first two "#" parts are used; the button text is always "确认".
					String[] s = ((String)msg.obj).split("#");
					CommonUI.SetAlert(s[0], s[1], "确认", GoodsEditMainActivity.this);
					break;
				case 112:	//编辑宝贝上传图片
					// Each success adds one. Once pic_num equals the queue size, every queued
					// upload has succeeded. A failure sends 101 instead, so the count never
					// reaches the size and the activity stays open.
					pic_num++;	//因为图片的上传成功都是通过新建线程回调这个方法的，所以需要在这里计算是否全部上传成功
					// Example: two description pictures plus _paths of size 3 gives 4 entries, so
					// finishing happens on the fourth 112.
					if(pic_num == needUploadPic.size()){
						dismissUploadPicDialog();
						Intent intent = new Intent("com.app.ztc_buyer_android.goodssellingfragment_refresh");
						sendBroadcast(intent);
						Intent intent2 = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
						sendBroadcast(intent2);
						Toast.makeText(GoodsEditMainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						
						finish();
						overridePendingTransition(0, 0);
					}
					break;
				// Same ending as the last 112, for an item with no extra pictures: refresh both
				// selling lists, toast, finish without animation.
				case 102:
					dismissUploadPicDialog();
					Intent intent = new Intent("com.app.ztc_buyer_android.goodssellingfragment_refresh");
					sendBroadcast(intent);
					Intent intent2 = new Intent("com.app.ztc_buyer_android.goodsunsellingfragment_refresh");
					sendBroadcast(intent2);
					Toast.makeText(GoodsEditMainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					
					finish();
					overridePendingTransition(0, 0);
					break;
				//编辑宝贝提交Item成功后执行的方法
				case 103:
					//截取到除第一张之外的所有图片路径
					for(int i=0;i<_paths.size();i++){
						// Index 0 was already sent with the item text. Index i gets sort i+1 and
						// is added after the description pictures.
						if(i > 0){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("path", _paths.get(i));
							map.put("sort", (i+1)+"");
							map.put("is_major", "1");
							needUploadPic.add(map);
						}
					}
					// The upload dialog is shown after the tasks are queued. upload only hands
					// tasks to the pool, so this runs straight away.
					if(needUploadPic.size()>0){
						for(int i=0;i<needUploadPic.size();i++){
							upload(needUploadPic.get(i));
						}
						//创建上传图片中的dialog
						showUploadPicDialog(GoodsEditMainActivity.this, null, "上传图片中...");
					}else{
						// With nothing to upload, the handler ends through 102 rather than waiting
						// for 112 messages that would never come.
						handler.sendEmptyMessage(102);
					}
					break;
			}
		}
	};
	
	private Thread initThread;
	/**
	 * Created lazily with a single thread, so uploads run one after another in queue order.
	 */
	ExecutorService pool  = null;	//同步上传图片
	/**
	 * Posts one queued picture with its sort and is_major as an add_item_img request for item_id.
	 * It reports 112 on "ok" and 101 on any other reply or exception.
	 */
	public void upload(final HashMap<String, String> map){
		if(pool == null)
			pool = Executors.newFixedThreadPool(1);
		pool.execute(new Runnable() {
			
			@Override
			public void run() {
				try{
				String url = "https://server.example/365ZTC_WebServer/getInfo.aspx";
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(getNameValuePair("type", "add_item_img"));
				nameValuePairs.add(getNameValuePair("seller_id", getUserinfo().getId()));
				nameValuePairs.add(getNameValuePair("shop_id", getUserinfo().getShop_id()));
				nameValuePairs.add(getNameValuePair("item_id", item_id));
				nameValuePairs.add(getNameValuePair("sort", map.get("sort")));
				nameValuePairs.add(getNameValuePair("is_major", map.get("is_major")));
				
				//按路径是否为.png/.jpg文件读取图片
				if(map.get("path").contains(".png") || map.get("path").contains(".jpg")){
					nameValuePairs.add(getNameValuePair("pic_content", 
							Base64.encodeBytes(FileUtil.path2Bytes(map.get("path"), true))));
				}else{
					nameValuePairs.add(getNameValuePair("pic_content", 
							Base64.encodeBytes(FileUtil.path2Bytes(map.get("path"), false))));
				}
				
				String retPost = HttpManager.posturl(nameValuePairs, url, "utf-8");
				// Same empty-reply rule as the other requests; this upload then counts as failed
				// and sends no 112.
				if(retPost==null || retPost.trim().equals("error") || retPost.trim().equals("") || retPost.trim().equals("null")){
					postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
					return;
				}
				JSONObject dataJson = new JSONObject(retPost);
				//获取执行结果
				String ret = dataJson.getString("Result");
				String errorMsg = dataJson.getString("Msg");
				if(ret.equals("ok")){
					handler.sendEmptyMessage(112);
				}else{
					postMsg(handler, getString(R.string.app_name) + "#" + errorMsg + "#" + getString(R.string.btn_confirm), 101);
				}
				}catch(Exception e){
					postMsg(handler, getString(R.string.app_name) + "#" + getString(R.string.getinfo_error) + "#" + getString(R.string.btn_confirm), 101);
				}
				}
		});
	}
}
