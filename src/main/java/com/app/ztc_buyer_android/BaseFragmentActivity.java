/*
 * Gives fragment-hosting activities the same helpers as the fragment base class: the guarded
 * progress dialog, Handler posting, area id/name lookups built from the bundled city JSON, and
 * URL-encoded form pairs. It adds lifecycle hooks that forward onResume and onPause to JPush, exit
 * and back confirmation dialogs, avatar image options, and a recursive path-based file delete. The
 * area lookups re-parse the resource on every call. quitall leaves the actual exit to whatever
 * receives its broadcast.
 */
package com.app.ztc_buyer_android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.FileUtil;
import com.app.ztc_buyer_android.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**BaseFragmentActivity*/
public class BaseFragmentActivity extends FragmentActivity {	
	
	public DisplayImageOptions options;
	public ArrayList<String> imgCache = new ArrayList<String>();
	public Timer timer;
	public ProgressDialog waitDialog;
	// ********handler statics*********
	public static final int SHOW_TOAST = 100;
	/**
	 * Codes placed in Message.what through postMsg, so Handlers in subclasses can tell results
	 * apart.
	 */
	public static final int GET_INFO_ERROR = 101;
	public static final int GET_INFO_OK = 102;
	public static final int GET_INFO_OK2 = 103;
	public static final int LOGIN_OK = 104;
	public static final int UPLOAD_PIC_OK = 105;
	public static final int GET_INFO_TIP = 106;
	public static final int NONE = 109;
	public static final int XLISTVIEW_REFRESH = 110;
	public static final int REQUEST_PHOTO = 20;
	public static final int REQUEST_LOCALIMAGE = 21;
	public static final int SELECT_BANK = 121;
	public static final int CHANGE_NICK = 122;
	public static final int CHANGE_INVITE = 123;
	public static final int SELECT_CITY_CODE = 124;
	
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
	
	/**
	 * Each JPush resume call here is paired with the pause call in onPause below, so the library
	 * sees every foreground period.
	 */
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
		
	};
	
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	};
	
	/**
	 * Always reads the current user from the application singleton rather than caching it in the
	 * activity.
	 */
	public UserInfoBean getUserinfo() {
		return MyApplication.getInstance().getUserinfo();
	}
	
	
	/**
	 * Only one wait dialog can exist at a time. A second call while it is open shows a toast and
	 * returns false, and the non-cancelable dialog stays up until dismissWaitDialog nulls the
	 * field.
	 */
	public boolean showWaitDialog(Context context, String title, String msg) {

		boolean flag = false;
		try {
			if (waitDialog == null) {
				waitDialog = ProgressDialog.show(context, title, msg);
				waitDialog.setCancelable(false);
				flag = true;
			} else {
				Toast.makeText(this, "请勿重复操作", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Nulling waitDialog after dismiss re-arms showWaitDialog.
	 */
	public void dismissWaitDialog() {

		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Builds a new options object on each call. Images are cached in memory and on disk and
	 * decoded as RGB_565, which uses 2 bytes per pixel instead of 4 but drops alpha.
	 */
	public DisplayImageOptions getTouXiangOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Delegates the exit confirmation dialog to CommonUI.
	 */
	public void quit(){
		CommonUI.SetExitAlert("退出", "确定要离开软件？", "确定", "取消", BaseFragmentActivity.this);
	}
	
	/**
	 * Confirming sends a broadcast with the quitall action and closes the dialog; this method
	 * finishes nothing itself. Any exception while building the dialog is swallowed, and then no
	 * dialog appears.
	 */
	public void quitall() {

		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle("退出");
			dialog.setMessage("确定要离开软件？");
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.app.ztc_buyer_android.quitall");
					sendBroadcast(intent);
					dialog.dismiss();

				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow();
			// Sets the dialog to 80% of the display width, truncated, so a 1080-pixel-wide display
			// gives 864.
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			dialog.show();// 显示对话框
		} catch (Exception e) {

		}

	}
	
	
	public void back() {
		finish();
	}
	
	/**
	 * Confirming finishes this activity, while cancelling only closes the dialog. A failure while
	 * building the dialog is swallowed, and the activity stays open.
	 */
	public void backWithDialog( String title,final String msg) {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Window dialogWindow = dialog.getWindow();
			// Same 80% width rule as quitall; the attributes are written back to the window before
			// show.
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			dialog.show();// 显示对话框
		} catch (Exception e) {
		}
	}

	
	/**
	 * The handler gets the string in obj and the code in what; Message.obtain reuses pooled
	 * instances.
	 */
	public void postMsg(Handler myHandler,String msgObj,int what){
		Message msg = Message.obtain();
		msg.obj = msgObj;
		msg.what = what;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * obj carries a boxed Integer here, not a String, so handlers must check or cast accordingly.
	 */
	public void postMsg(Handler myHandler,int msgObj,int what){
		Message msg = Message.obtain();
		msg.obj = msgObj;
		msg.what = what;
		myHandler.sendMessage(msg);	
	}
	


	
	/**
	 * Splits on "#" and keeps the final id, so "3#45#678" gives "678". A single segment has "##"
	 * removed, so "3##" gives "3". Null returns "".
	 */
	public String getArea_id(String area_path){
		String t = "";
		if(area_path != null){
			String[] t2 = area_path.split("#");
			if(t2.length > 1){
				t = t2[t2.length - 1];
			}else{
				t = area_path.replace("##", "");
			}
		}
		return t;
	}
	
	
	/**省*/
	protected String[] mProvinceDatas;
	/**城市*/
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected String mCurrentProviceName ;
	protected String mCurrentCityName ;
	protected String mCurrentDistrictName = "";
	
	private JSONObject mJsonObj;
	/**
	 * Uses the activity itself as the Context for reading the raw resource. Each province, city
	 * and district is stored as "id,Name". Cities are keyed by their province string and districts
	 * by their city string, and an empty list is stored as null. A JSONException is printed and
	 * leaves the tables partly filled.
	 */
	protected void initProvinceDatasJSON(){
        mCurrentProviceName = "";
        mCurrentCityName = "";
        mCurrentDistrictName = "";
        String City = FileUtil.getFromRaw(this, R.raw.city);
        try
        {
        	mJsonObj = new JSONObject(City);
        	JSONArray jsonArray = mJsonObj.getJSONArray("Province_list");
        	if (jsonArray.length() == 0)
        		return;
        	mProvinceDatas = new String[jsonArray.length()];
        	for (int i=0; i<jsonArray.length(); i++) 
        	{
        		JSONObject jsonProvince = jsonArray.getJSONObject(i);
        		String  province = "" + jsonProvince.getString("Province_id") + "," + jsonProvince.getString("Name");
        		if (i == 0)
        			mCurrentProviceName = province;
        		mProvinceDatas[i] = province;

        		JSONArray jsonCityArray = jsonProvince.getJSONArray("City_list");
        		String[] cityNames = null;
        		if (jsonCityArray.length() != 0)
        		{
        			cityNames = new String[jsonCityArray.length()];
        			for (int j=0; j<jsonCityArray.length(); j++)
        			{
            			JSONObject jsonCity = jsonCityArray.getJSONObject(j);
            			String city  = "" + jsonCity.getString("City_id") + "," + jsonCity.getString("Name");
                		if (i == 0 && j == 0)
                			mCurrentCityName = city;
            			cityNames[j] = city;

                		JSONArray jsonDistrictArray = jsonCity.getJSONArray("Area_list");
                		String[] districtNames = null;
                		if (jsonDistrictArray.length() != 0)
                		{
                			districtNames = new String[jsonDistrictArray.length()];
                			for (int k=0; k<jsonDistrictArray.length(); k++)
                			{
                    			JSONObject jsonDistrict = jsonDistrictArray.getJSONObject(k);
                    			// The first district of the first city of the first province
                    			// becomes mCurrentDistrictName; the other levels follow the same
                    			// first-entry rule.
                    			String district  = "" + jsonDistrict.getString("Area_id") + "," + jsonDistrict.getString("Name");
                        		if (i == 0 && j == 0 && k ==0)
                        			mCurrentDistrictName = district;
                    			districtNames[k] = district;
                			}
                		}
                		mDistrictDatasMap.put(city, districtNames);
        			}
        		}
        		mCitisDatasMap.put(province, cityNames);
        	}
        }catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits getAreaName's comma list and joins the name parts with spaces. Six parts give "pname
	 * cname dname " and four give "pname cname ". Two parts give only the province name, and fewer
	 * give "".
	 */
	public String getAreaNameWithSpace(String area_path){		
		String t = "";
		if(area_path != null && !"".equals(area_path)){
			String[] t2 = getAreaName(area_path).split(",");
			if(t2.length > 3){
				t = t2[1] + " " + t2[3] + " " + (t2.length > 5 ? t2[5] + " " : "") ;
			}else{
				t = t2.length > 1 ? t2[1] : "";
			}
		}
		return t;
	}
	
	/**
	 * Resolves an id path such as "3#45#678" by prefix-matching each segment against the freshly
	 * rebuilt tables. The last match wins at each level, since the loops do not break. With one
	 * segment, only the matching province entry is returned. Exceptions and errors are swallowed,
	 * and the result is then "".
	 */
	public String getAreaName(String area_path){
		String t = "";
		if(area_path != null && !"".equals(area_path)){
		    String proviceName = "";  
		    String cityName = "";  
		    String districtName = "";  
			try {
				initProvinceDatasJSON();
				String[] t2 = area_path.split("#");
				if(t2.length > 1){
					for (int i = 0; i < mProvinceDatas.length; i++) { 
						if (mProvinceDatas[i].startsWith(t2[0])) {
							proviceName = mProvinceDatas[i];
						}
					}
					String[] mTempCitisDatas = mCitisDatasMap.get(proviceName);
					for (int i = 0; i < mTempCitisDatas.length; i++) { 
						if (mTempCitisDatas[i].startsWith(t2[1])) {
							cityName = mTempCitisDatas[i];
						}
					}
					String[] mTempDistrictDatas = mDistrictDatasMap.get(cityName);
					for (int i = 0; i < mTempDistrictDatas.length; i++) { 
						if (mTempDistrictDatas[i].startsWith(t2[2])) {
							districtName = mTempDistrictDatas[i];
						}
					}
					
					t = proviceName + "," + cityName + "," + districtName;
				}else{
					for (int i = 0; i < mProvinceDatas.length; i++) { 
						if (mProvinceDatas[i].startsWith(t2[0])) {
							t = mProvinceDatas[i];
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
		return t;
	}
	
	/**
	 * Matches the ends of entries against "#"-separated names, then keeps the text before the
	 * first comma. Three segments give the district id and one segment gives the province id. No
	 * match, or any exception raised before t is set, yields "".
	 */
	public String getArea_idByAreaName(String areaName){
		String t = "";
		if(areaName != null && !"".equals(areaName)){
		    String proviceName = "";  
		    String cityName = "";  
		    String districtName = "";  
			try {
				initProvinceDatasJSON();
				String[] t2 = areaName.split("#");
				if(t2.length > 1){
					for (int i = 0; i < mProvinceDatas.length; i++) { 
						if (mProvinceDatas[i].endsWith(t2[0])) {
							proviceName = mProvinceDatas[i];
						}
					}
					String[] mTempCitisDatas = mCitisDatasMap.get(proviceName);
					for (int i = 0; i < mTempCitisDatas.length; i++) { 
						if (mTempCitisDatas[i].endsWith(t2[1])) {
							cityName = mTempCitisDatas[i];
						}
					}
					String[] mTempDistrictDatas = mDistrictDatasMap.get(cityName);
					for (int i = 0; i < mTempDistrictDatas.length; i++) { 
						if (mTempDistrictDatas[i].endsWith(t2[2])) {
							districtName = mTempDistrictDatas[i];
						}
					}
					
					t = districtName;
				}else{
					for (int i = 0; i < mProvinceDatas.length; i++) { 
						if (mProvinceDatas[i].endsWith(t2[0])) {
							t = mProvinceDatas[i];
						}
					}
				}
				
				// Drops the name, so an entry "678,Name" returns "678".
				t=t.split(",")[0];			
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
		
		return t;
		
	}
	
	/**
	 * Null or empty values become "" without encoding; the others are URL-encoded in UTF-8 before
	 * they are placed in the pair.
	 */
	public BasicNameValuePair getNameValuePair(String key,String value) throws UnsupportedEncodingException{
		if(value!=null&&!"".equals(value)){
			return new BasicNameValuePair(key,URLEncoder.encode(value, "utf-8"));
		}else{
			return new BasicNameValuePair(key,"");
		}
	}
	
	/**
	 * Overrides Context.deleteFile to take a filesystem path rather than a private file name. A
	 * directory is emptied recursively, depth first, before it is removed itself, because a
	 * non-empty directory cannot be deleted. Returns the result of the final delete; a missing
	 * path or a swallowed exception returns false.
	 */
	@Override
	public boolean deleteFile(String path){
		boolean flag = false;
		try {
			File f = new File(path);
			if (f.exists()) {
				if (f.isFile()) { 
					f.delete();
				} else if(f.isDirectory()) { 
					File file[] = f.listFiles(); 
					for(int i=0;i<file.length;i++){ 
						deleteFile(file[i].getAbsolutePath());
					}
				} 
				System.out.println("删除cache:"+path);
				flag = f.delete();
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
}
