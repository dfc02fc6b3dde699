/*
 * Base activity that other screens extend for shared helpers: reporting lifecycle to the JPush
 * SDK, one blocking progress dialog, exit and back confirmation dialogs, posting Handler messages,
 * and converting between "#"-separated area id paths and area names. Each area-name lookup first
 * calls initProvinceDatasJSON, which rebuilds the province array and the province-to-city and
 * city-to-district maps from the bundled raw city JSON, then searches those fields. showWaitDialog
 * and dismissWaitDialog share the waitDialog field, so through them at most one progress dialog is
 * open at a time.
 */
package com.app.ztc_buyer_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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

public class BaseActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	/**
	 * Reports each resume to the JPush SDK before the normal Activity handling.
	 */
	@Override
	protected void onResume() {	
		/*
		 * 极光推送
		 */
		JPushInterface.onResume(this);
		
		super.onResume();
	}

	/**
	 * Pairs with onResume so JPush sees every pause of this activity.
	 */
	@Override
	protected void onPause() {		
		/*
		 * 极光推送
		 */
		JPushInterface.onPause(this);
		super.onPause();
	}


	/**
	 * Shared int codes that subclasses use as message or request identifiers; the values are
	 * distinct so a switch can tell them apart.
	 */
	public final static int SHOW_TOAST = 100;
	public final static int GET_INFO_ERROR = 101;	
	public final static int GET_INFO_OK = 102;
	public final static int GET_INFO_OK2 = 103;
	public final static int LOGIN_OK = 104;
	public final static int UPLOAD_PIC_OK = 105;
	public final static int GET_INFO_TIP = 106;
	public final static int VIEWPAGE_REFRESH = 108;
	public final static int NONE = 109;//取消不进行操作的
	public final static int XLISTVIEW_REFRESH = 110;
	public final static int REQUEST_LOCALIMAGE = 21;
	public final static int REQUEST_LOCALLISTIMAGE = 22;
	public ArrayList<String> imgCache = new ArrayList<String>();
	
	public final static int REQUEST_PHOTO = 20;
	public DisplayImageOptions options;
	// 昵称 性别 生日等
	public final static int CHANGE_NICK = 122;
	// 银行列表
	public final static int SELECT_BANK = 121;
	// 邀请码
	public final static int CHANGE_INVITE = 123;
	// 城市代码
	public final static int SELECT_CITY_CODE = 124;
	
	
	public Timer timer;
	
	public UserInfoBean getUserinfo() {
		return MyApplication.getInstance().getUserinfo();
	}
	
	public ProgressDialog waitDialog;
	
	/**
	 * Returns true only when this call created a new dialog; if one is already showing, or
	 * creation throws, it returns false and the existing dialog stays.
	 */
	public boolean showWaitDialog(Context context, String title, String msg) {
		boolean result = false;
		try {
			if (waitDialog == null) {
				waitDialog = ProgressDialog.show(context, title, msg);
				// Not cancelable, so the user cannot dismiss it with back; a caller must call
				// dismissWaitDialog.
				waitDialog.setCancelable(false);

				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void dismissWaitDialog() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
				// Clearing the field lets the next showWaitDialog create a fresh dialog.
				waitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds new options on every call; RGB_565 stores 2 bytes per pixel instead of 4, halving
	 * memory for cached avatars.
	 */
	public DisplayImageOptions getTouXiangOptions(){
		return new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/**
	 * Delegates the exit prompt to CommonUI with these captions and this activity as context.
	 */
	public void quit() {
		String title = "退出";
		String message = "确定要离开软件？";
		String leftButton = "确定";
		String rightButton = "取消";

		CommonUI.SetExitAlert(title, message, leftButton, rightButton,
				BaseActivity.this);
	}
	public void quitall() {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);

			dialog.setTitle("退出");
			dialog.setMessage("确定要离开软件？");
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					// Any receiver registered for this action is notified; the dialog is closed
					// after sending.
					Intent intent = new Intent("com.app.ztc_buyer_android.quitall");
					sendBroadcast(intent);
					dialog.dismiss();
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window window = dialog.getWindow();

			// 宽度为屏幕宽度的0.8倍
			p.width = (int) (d.getWidth() * 0.8);
			window.setAttributes(p);

			// Any exception above is swallowed, in which case no dialog appears.
			dialog.show();
		} catch (Exception e) {
		}
	}
	public void back() {
		this.finish();
	}

	public void backWithDialog(String title, String message) {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);

			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is not dismissed here; finishing the activity takes it down, and
					// the zero transition suppresses the exit animation.
					BaseActivity.this.finish();

					BaseActivity.this.overridePendingTransition(0, 0);
				}
			});

			WindowManager m = getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			Display d = m.getDefaultDisplay();
			Window window = dialog.getWindow();

			// 宽度为屏幕宽度的0.8倍
			p.width = (int) (d.getWidth() * 0.8);
			window.setAttributes(p);

			dialog.show();
		} catch (Exception e) {
		}
	}
	

    /**
     * Message.obtain takes a recycled Message from the global pool; the handler must be non-null.
     */
    public void postMsg(Handler handler,String obj,int type) {
    	Message msg = Message.obtain();
		msg.obj = obj;
		msg.what = type;
		handler.sendMessage(msg);
	}	
	public void postMsg(Handler handler,int obj,int type) {
    	Message msg = Message.obtain();
		// The int is autoboxed to an Integer, so handlers must cast obj accordingly.
		msg.obj = obj;
		msg.what = type;
		handler.sendMessage(msg);
	}
	
	/**
	 * Expects "province#city#area" and returns the third part, e.g. "11#1101#110101" gives
	 * "110101". A path with only province and city parts yields the city id.
	 */
	public String getArea_id(String area_path)
	{
		String area_id = "";
		if(area_path != null)
		{
			String[] str = area_path.split("#");
			if(str.length>1)
			{
				// Takes the last "#" part, e.g. "11#1101" gives "1101".
				area_id = str[str.length-1];
			}else {
				//省级
				area_id = area_path.replace("##","");
			}
			
		}
		return area_id;
	}
	
	public String getProvince_id(String area_path)
	{
		String area_id = "";
		if(area_path != null)
		{
			String[] str = area_path.split("#");
			if(str.length>1)
			{
				// E.g. "11#1101#110101" gives "11"; one-part input is handled as in getArea_id.
				area_id = str[0];
			}else {
				//省级
				area_id = area_path.replace("##","");
			}
			
		}
		return area_id;
	}
	public String getCity_id(String area_path)
	{
		String area_id = "";
		if(area_path != null)
		{
			String[] str = area_path.split("#");
			if(str.length>1)
			{
				// E.g. "11#1101#110101" gives "1101".
				area_id = str[1];
			}else {
				//省级
				area_id = area_path.replace("##","");
			}
			
		}
		return area_id;
	}
	/**
	 * Each entry is "id,name" for one province, filled by initProvinceDatasJSON.
	 */
	protected String[] mProvinceDatas;
	
	/**
	 * 所有省的所有市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * 所有县
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	  
	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前县区的名称
	 */
	protected String mCurrentDistrictName = "";
	private JSONObject mJsonObj;

	/**
	 * Reloads and reparses the raw file on every call; map entries are overwritten by key, not
	 * cleared, and an empty City_list or Area_list stores null for that key.
	 */
	protected void initProvinceDatasJSON() {
		// 清空地区
		mCurrentProviceName = "";
		mCurrentCityName = "";
		mCurrentDistrictName = "";

		// 从raw里获取地区json
		String jsonStr = FileUtil.getFromRaw(this, R.raw.city);
		try {

			mJsonObj = new JSONObject(jsonStr);
			JSONArray jsonArray = mJsonObj.getJSONArray("Province_list");
			// With no provinces the method returns before touching mProvinceDatas or the maps,
			// leaving their earlier contents.
			if (jsonArray.length() == 0)
				return;
			mProvinceDatas = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				// Keys and values use "id,name", so later lookups can match ids by prefix and
				// names by suffix.
				String provinceName = jsonP.getString("Province_id") + ","
						+ jsonP.getString("Name");// 省的名字
				// The first province, its first city and that city's first district become the
				// current selections.
				if (i == 0)
					mCurrentProviceName = provinceName;
				mProvinceDatas[i] = provinceName;
				JSONArray jsonCityArray = jsonP.getJSONArray("City_list");
				String[] mCitiesDatas = null;
				if (jsonCityArray.length() != 0) {
					mCitiesDatas = new String[jsonCityArray.length()];
					for (int j = 0; j < jsonCityArray.length(); j++) {
						JSONObject jsonCity = jsonCityArray.getJSONObject(j);// 每个市的json对象
						String cityName = jsonCity.getString("City_id") + ","
								+ jsonCity.getString("Name");// 城市名字
						if (i == 0 && j == 0)
							mCurrentCityName = cityName;
						mCitiesDatas[j] = cityName;

						JSONArray jsonDistrictArray = jsonCity
								.getJSONArray("Area_list");
						String mDistrictDatas[] = null;
						if (jsonDistrictArray.length() != 0) {
							mDistrictDatas = new String[jsonDistrictArray
									.length()];
							for (int k = 0; k < jsonDistrictArray.length(); k++) {
								JSONObject jsonDistrict = jsonDistrictArray
										.getJSONObject(k);// 每个县区的json对象
								String districtName = jsonDistrict
										.getString("Area_id")
										+ ","
										+ jsonDistrict.getString("Name");// 县区名字

								if (i == 0 && j == 0 && k == 0)
									mCurrentDistrictName = districtName;
								mDistrictDatas[k] = districtName;
							}
						}
						// 县镇地区
						mDistrictDatasMap.put(cityName, mDistrictDatas);

					}
				}

				mCitisDatasMap.put(provinceName, mCitiesDatas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	
	/**
	 * Joins province, city and district names from getAreaName's "id,name,id,name,id,name" result,
	 * e.g. "P,Pn,C,Cn,A,An" gives "Pn Cn An " with a trailing space; a province-only result "P,Pn"
	 * gives "Pn".
	 */
	public String getAreaNameWithSpace(String area_path)
	{
		String area_id = "";
		if(area_path != null && !"".equals(area_path))
		{
			area_path = getAreaName(area_path);
			String[] str = area_path.split(",");
			if(str.length>3)
			{
				area_id = str[1]+" " + str[3]+" " + (str.length>5 ? str[5]+" " : "");
			}else if(str.length>1) {
				area_id = str[1];
			}
			
		}
		return area_id;
	}
	/**
	 * Same as getAreaNameWithSpace but returns only province and city names, with no trailing
	 * space.
	 */
	public String getAreaNameWithSpace2(String area_path)
	{
		String area_id = "";
		if(area_path != null && !"".equals(area_path))
		{
			area_path = getAreaName(area_path);
			String[] str = area_path.split(",");
			if(str.length>3)
			{
				area_id = str[1]+" " + str[3];
			}else if(str.length>1) {
				area_id = str[1];
			}
			
		}
		return area_id;
	}
	
	/**
	 * Maps an id path such as "11#1101#110101" to "11,Pn,1101,Cn,110101,An" by prefix matching
	 * each id against the "id,name" entries; when several entries match, the last one wins.
	 */
	public String getAreaName(String area_path)
	{
		String area_id = "";
		if(area_path != null && !"".equals(area_path))
		{
			area_id = "";
			String area_P = "";//省
			String area_C = "";//市
			String area_A = "";//区
			try {
				initProvinceDatasJSON();
				String[] str = area_path.split("#");
				if(str.length>1)
				{//有市
					for(int i = 0 ;i< this.mProvinceDatas.length ;i++)
					{
						if(this.mProvinceDatas[i].startsWith(str[0]))
						{
							area_P = this.mProvinceDatas[i];
						}
					}
					// A null entry from the map makes the loop throw; every exception is swallowed
					// and the method then returns an empty string.
					String[] tCity = mCitisDatasMap.get(area_P);
					for (int i = 0; i < tCity.length; i++) {
						String city = tCity[i];
						if(city.startsWith(str[1]))
						{
							area_C = city;
						}
					}
					String[] tDistrict = mDistrictDatasMap.get(area_C);
					for(int j= 0 ;j< tDistrict.length;j++)
					{

						String district = tDistrict[j];
						if(district.startsWith(str[2]))
						{
							area_A= district;
						}
					}
					return area_P+","+area_C+","+area_A;
				}else {
					//省级

					for(int i = 0 ;i< this.mProvinceDatas.length ;i++)
					{
						if(this.mProvinceDatas[i].startsWith(str[0]))
						{
							area_id = this.mProvinceDatas[i];
						}
					}
				}
				
			} catch (Exception e) {
			} catch (Throwable e) {
			}
			
		}
		return area_id;
	}
	
	
	/**
	 * Reverse of getAreaName: takes "#"-separated names, matches each by suffix against the
	 * "id,name" entries, and returns only the id of the district, or of the province for a single
	 * name.
	 */
	public String getArea_idByAreaName(String area_name)
	{
		String area_id = "";
		if(area_name != null && !"".equals(area_name))
		{
			area_id = "";
			String area_P = "";//省
			String area_C = "";//市
			String area_A = "";//区
			try {
				initProvinceDatasJSON();
				String[] str = area_name.split("#");
				if(str.length>1)
				{//有市
					for(int i = 0 ;i< this.mProvinceDatas.length ;i++)
					{
						if(this.mProvinceDatas[i].endsWith(str[0]))
						{
							area_P = this.mProvinceDatas[i];
						}
					}
					String[] tCity = mCitisDatasMap.get(area_P);
					for (int i = 0; i < tCity.length; i++) {
						String city = tCity[i];
						if(city.endsWith(str[1]))
						{
							area_C = city;
						}
					}
					String[] tDistrict = mDistrictDatasMap.get(area_C);
					for(int j= 0 ;j< tDistrict.length;j++)
					{

						String district = tDistrict[j];
						if(district.endsWith(str[2]))
						{
							area_A= district;
						}
					}
					area_id = area_A;
				}else {
					//省级
					for(int i = 0 ;i< this.mProvinceDatas.length ;i++)
					{
						if(this.mProvinceDatas[i].endsWith(str[0]))
						{
							area_id = this.mProvinceDatas[i];
						}
					}
				}
				// Keeps the id before the comma, e.g. "110101,An" gives "110101"; if nothing
				// matched, area_id is still empty and stays so.
				area_id = area_id.split(",")[0];
			} catch (Exception e) {
			} catch (Throwable e) {
			}
			
		}
		return area_id;
	}
	
	/**
	 * Non-empty values are URL-encoded as UTF-8; null or empty values become an empty string
	 * rather than null.
	 */
	public BasicNameValuePair getNameValuePair(String p, String v)
			throws UnsupportedEncodingException {
		BasicNameValuePair pair = null;
		if (v != null && !"".equals(v))
			pair = new BasicNameValuePair(p, URLEncoder.encode(v, "utf-8"));
		else
			pair = new BasicNameValuePair(p, "");

		return pair;
	}
	
	/**
	 * Overrides Context.deleteFile to take a full path and delete it recursively; a missing path
	 * returns false, and exceptions are swallowed.
	 */
	@Override
	public boolean deleteFile(String dir) {
		boolean succ = false;
		try {
			File file = new File(dir);
			// 如果dir对应的文件不存在，则退出
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();

				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						// Children are removed first because File.delete only succeeds on an empty
						// directory.
						deleteFile(files[i].getAbsolutePath());
					}
				}
				System.out.println("删除cache:" + dir);
				// The returned flag is the result of this final delete on dir itself.
				succ = file.delete();
			}
		} catch (Exception e) {
		}
		return succ;
	}


}
