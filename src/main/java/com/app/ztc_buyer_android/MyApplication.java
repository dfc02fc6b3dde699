/*
 * Process-wide holder of session state for the buyer app: onCreate records the running instance,
 * opens the "userInfo" preferences and starts the image loader, the Baidu map SDK and JPush, after
 * which other code reaches the shared fields through getInstance(). In-memory state (login and
 * registration users, cart lists and counts, location, chat manager, main activity, image cache)
 * lasts only as long as the process. Login name, user id, icon name and XMPP state are instead
 * written to and read back from the "userInfo" preferences on each call. Getters hand back the
 * live collections, so callers that mutate them change the shared state.
 */
package com.app.ztc_buyer_android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import cn.jpush.android.api.JPushInterface;

import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.bean.ShopCarBeanCheckBean;
import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.MySQLiteHelper;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.ChatManager;

public class MyApplication extends Application {
	
	private SharedPreferences userInfoPreferences;
	
	private static MyApplication instance;
	
	//登录用户信息
	private UserInfoBean userinfo = null;
	
	//注册用户信息
	private UserInfoBean registerUserinfo = null;

	/** ShopCar数量记录*/
	private HashMap<String, Integer> shoppingCarNum = new HashMap<String, Integer>();
	
	private ArrayList<ShopCarBean> shopCarsLocal = new ArrayList<ShopCarBean>();
		
	/** 购物车基本信息 用于绑定到购物车列表 */
	private ArrayList<ShopCarBeanCheckBean> shopCars = new ArrayList<ShopCarBeanCheckBean>();
	
	//保存用户的位置纬度信息
	private LatLng strll = null;
	
	private SharedPreferences preferences;
	
	/**
	 * Starts at 1, not 0, until setShopNum replaces it.
	 */
	private int ShopNum = 1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so from here on getInstance() yields the running application
		// instead of creating a bare object.
		instance = this;
		// Kept only for getUserInfoPreferences; the per-key getters and setters below reopen the
		// same "userInfo" file by name on each call.
		userInfoPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		System.out.println("MyApplication.onCreate");
		
		//图片缓存库
		initImageLoader(getApplicationContext());
		
		//百度地图API的初始化
		SDKInitializer.initialize(this);
		
		//极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
	}

	/**
	 * The running application, set in onCreate; a bare object is made only when nothing has started it.
	 */
	public static MyApplication getInstance() {
		

		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}
	
	/**
	 * The helper for the "history" database at version 1 is created on the first call from that
	 * call's context. Every later call returns the same helper and ignores its context argument.
	 */
	public MySQLiteHelper getDbHelper(Context context){
		if(dbHelper==null){
			dbHelper = new MySQLiteHelper(context, "history", null, 1);
		}
		return dbHelper;
	}
	private MySQLiteHelper dbHelper;
	
	public UserInfoBean getUserinfo() {
		return userinfo;
	}

	
	public void setUserinfo(UserInfoBean userinfo) {
		this.userinfo = userinfo;
	}
	
	public UserInfoBean getRegisterUserinfo() {
		return registerUserinfo;
	}

	
	public void setRegisterUserinfo(UserInfoBean registerUserinfo) {
		this.registerUserinfo = registerUserinfo;
	}
	
	public LatLng getStrll() {
		return strll;
	}
	
	public void setStrll(LatLng strll) {
		this.strll = strll;
	}
	
	public SharedPreferences getUserInfoPreferences() {
		return userInfoPreferences;
	}

	public void setUserInfoPreferences(SharedPreferences userInfoPreferences) {
		this.userInfoPreferences = userInfoPreferences;
	}

	public HashMap<String, Integer> getShoppingCarNum() {
		return shoppingCarNum;
	}

	public void setShoppingCarNum(HashMap<String, Integer> shoppingCarNum) {
		this.shoppingCarNum = shoppingCarNum;
	}

	public ArrayList<ShopCarBean> getShopCarsLocal() {
		return shopCarsLocal;
	}

	public void setShopCarsLocal(ArrayList<ShopCarBean> shopCarsLocal) {
		this.shopCarsLocal = shopCarsLocal;
		
	}
	
	public ArrayList<ShopCarBeanCheckBean> getShopCars() {
		return shopCars;
	}

	public void setShopCars(ArrayList<ShopCarBeanCheckBean> shopCars) {
		this.shopCars = shopCars;		
	}

	public int getShopNum() {
		return ShopNum;
	}

	public void setShopNum(int shopNum) {
		ShopNum = shopNum;
	}
	/*获取用户登录账号*/
	public String getLoginName(){
		// The login name is read afresh from "userInfo" on each call, with the empty default when
		// none has been stored, so callers test for empty rather than null.
		preferences = getSharedPreferences("userInfo",MyApplication.MODE_PRIVATE);
		return preferences.getString("loginName", "");
	}
	/*设置用户登录账号*/
	public void setLoginName(String loginName){
		preferences = getSharedPreferences("userInfo",MyApplication.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread before returning.
		preferences.edit().putString("loginName", loginName).commit();
	}
	/*获取当前登录用户的ID*/
	public String getUserIDs(){
		
		preferences = getSharedPreferences("userInfo",MyApplication.MODE_PRIVATE);
		return preferences.getString("userId", "");
	}
	/*
	 设置当前登录用户数据
	 **/
	public void setUserIDs(String userIDs){
		// Mode 4 is passed here instead of MODE_PRIVATE, but the file name "userInfo" and the key
		// "userId" match getUserIDs, so it reads this value back.
		preferences = getSharedPreferences("userInfo", 4);
        preferences.edit().putString("userId", userIDs).commit();
	}
	
	//用户名称
    private String realName;
    
    private String phone;
    
    //向服务器传送的密码
    private String xmppPassword="";
    
    //保持MainBottomActivity的引用
    
    private MainBottomActivity activity;
    
    /**
     * Holds whatever MainBottomActivity was last passed to setActivity, or null before that.
     */
    public MainBottomActivity getActivity() {
		return activity;
	}

	public void setActivity(MainBottomActivity activity) {
		this.activity = activity;
	}

	/** 设置ChatManager
     */
    private ChatManager cm;
    
    /**
     * Returns the Smack ChatManager last passed to SetChatManager, or null if none has been set.
     */
    public ChatManager getChatManager(){
    	return cm;
    }
    public void SetChatManager(ChatManager cm){
    	this.cm = cm;
    }
    public void setIcoName(String icoName) {
    	preferences = getSharedPreferences("userInfo",MyApplication.MODE_PRIVATE);
    	preferences.edit().putString("icoName", icoName).commit();
		
	}
    /**
     * Like the login name, the icon name comes from "userInfo" on every call, with the empty
     * default when unset.
     */
    public String getIcoName(){
    	preferences = getSharedPreferences("userInfo",MyApplication.MODE_PRIVATE);
		return preferences.getString("icoName", "");
    	
    }
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getXmppPassword() {
		return xmppPassword;
	}

	public void setXmppPassword(String xmppPassword) {
		this.xmppPassword = xmppPassword;
	}
   
    /** 设置当前虚拟通道所处状态
     */
    private static int XmPP_State=0;
    
    public int getXmPP_State() {
    	
		// The state is read from "userInfo" under "xmpp_state" on each call, so it survives a
		// process restart; 0 is returned when nothing was stored.
		return MyApplication.this.getApplicationContext().getSharedPreferences("userInfo",4).getInt("xmpp_state", 0);
	}

	public void setXmPP_State(int xmPP_State) {
		this.getApplicationContext().getSharedPreferences("userInfo",4).edit().putInt("xmpp_state",xmPP_State).commit();
	};
	
	//用于存储图片资源信息
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Entries are held through SoftReference, so the garbage collector may clear a drawable under
	 * memory pressure. A get() on a present key can then return null.
	 */
	public HashMap<String, SoftReference<Drawable>> getImageCache() {
		return imageCache;
	}

	public void setImageCache(HashMap<String, SoftReference<Drawable>> imageCache) {
		this.imageCache = imageCache;
	}
	
	
	//初始化加载库
		public static void initImageLoader(Context context) {
			System.out.println("=========初始化ImageLoader");
			// This configuration tuning is custom. You can tune every option, you may tune some of them,
			// or you can create default configuration by
			//  ImageLoaderConfiguration.createDefault(this);
			// method.
		    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(Thread.NORM_PRIORITY - 2)
		        .denyCacheImageMultipleSizesInMemory()
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .writeDebugLogs() // Remove for release app
		        .build();
		    // Initialize ImageLoader with configuration.
		    ImageLoader.getInstance().init(config);
		}
		
	

}
