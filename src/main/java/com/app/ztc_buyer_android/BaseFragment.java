/*
 * Gives fragment subclasses shared helpers: a single blocking progress dialog guarded by the
 * waitDialog field, Handler message posting, area-path parsing, conversion between area ids and
 * names, and URL-encoded form pairs. The area lookups call initProvinceDatasJSON to rebuild a
 * province array and two maps from the bundled city JSON resource, then walk them level by level.
 * The getAreaNameWithSpace variants reformat getAreaName's comma-joined output.
 */
package com.app.ztc_buyer_android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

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

/**
 * BaseFragment
 * 
 */
public class BaseFragment extends Fragment {



	public DisplayImageOptions options;
	public ArrayList<String> imgCache = new ArrayList<String>();
	
	public Timer timer;
	public ProgressDialog waitDialog;
	// ********handler statics*********
	public static final int SHOW_TOAST = 100;
	/**
	 * Message.what codes that postMsg callers pass, so a subclass Handler can switch on the
	 * outcome.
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
	public static final int REQUEST_LOCALLISTIMAGE = 22;
	
	public static final int SELECT_BANK = 121;
	public static final int CHANGE_NICK = 122;
	public static final int CHANGE_INVITE = 123;
	
	
	
	public static final int SELECT_CITY_CODE = 124;
	
	
	
	/**
	 * Reads the user from the application singleton on each call; the fragment keeps no copy of
	 * its own.
	 */
	public UserInfoBean getUserinfo() {
		return MyApplication.getInstance().getUserinfo();
	}
	
	
	/**
	 * Returns true only when it created a new dialog. While waitDialog is still set, it shows a
	 * toast and returns false, so callers can skip a second request. The dialog cannot be
	 * cancelled, so dismissWaitDialog must run to clear the field, or every later call fails.
	 */
	public boolean showWaitDialog(Context context, String title, String msg) {

		boolean flag = false;
		try {
			if (waitDialog == null) {
				waitDialog = ProgressDialog.show(context, title, msg);
				waitDialog.setCancelable(false);
				flag = true;
			} else {
				Toast.makeText(getActivity(), "请勿重复操作", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Setting the field back to null is what lets the next showWaitDialog open a dialog again.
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
	 * Message.obtain takes a pooled Message; the handler receives msgObj in obj and the code in
	 * what.
	 */
	public void postMsg(Handler myHandler,String msgObj,int what){
		Message msg = Message.obtain();
		msg.obj = msgObj;
		msg.what = what;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * The int is boxed into an Integer in obj, so the handler must cast obj to Integer rather than
	 * String.
	 */
	public void postMsg(Handler myHandler,int msgObj,int what){
		Message msg = Message.obtain();
		msg.obj = msgObj;
		msg.what = what;
		myHandler.sendMessage(msg);	
	}
	
	
	/**
	 * Returns the last "#"-separated segment, so "3#45#678" gives "678". With a single segment it
	 * strips "##" instead: "3" and "3##" both give "3", because split drops trailing empty parts.
	 * Null gives "".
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
	/**
	 * Maps a city's "id,Name" string to its district entries; the value is null when the city has
	 * no districts.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected String mCurrentProviceName ;
	protected String mCurrentCityName ;
	protected String mCurrentDistrictName = "";
	
	private JSONObject mJsonObj;
	/**
	 * Fills mProvinceDatas, mCitisDatasMap and mDistrictDatasMap with "id,Name" strings and
	 * records the first province, city and district as current. The maps are never cleared, so
	 * repeated calls overwrite the same keys. If Province_list is empty it returns before
	 * assigning mProvinceDatas, which keeps its old value (null on the first call).
	 */
	protected void initProvinceDatasJSON(){
        mCurrentProviceName = "";
        mCurrentCityName = "";
        mCurrentDistrictName = "";
        String City = FileUtil.getFromRaw(getActivity(), R.raw.city);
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
        		// The id comes before the comma, so the lookups below can prefix-match ids and
        		// suffix-match names.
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
	 * Keeps only the names from "pid,pname,cid,cname,did,dname". Six parts give "pname cname dname
	 * " with a trailing space. With no district, the trailing comma adds no element, so four parts
	 * give "pname cname ". A province-only result gives "pname", and an unresolved path gives "".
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
	 * Same as getAreaNameWithSpace but stops at the city, giving "pname cname" with no trailing
	 * space.
	 */
	public String getAreaNameWithSpace2(String area_path){		
		String t = "";
		if(area_path != null && !"".equals(area_path)){
			String[] t2 = getAreaName(area_path).split(",");
			if(t2.length > 3){
				t = t2[1] + " " + t2[3] ;
			}else{
				t = t2.length > 1 ? t2[1] : "";
			}
		}
		return t;
	}
	
	/**
	 * Rebuilds the tables, then prefix-matches each "#" id segment against the "id,Name" entries.
	 * Three segments return "province,city,district"; one segment returns just the province entry.
	 * Each loop keeps the last match because it never breaks. Any exception or error is swallowed
	 * before t is set, leaving "".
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
	 * The reverse of getAreaName: it suffix-matches each "#"-separated name and returns the id of
	 * the district (three segments) or of the province (one segment). If nothing matches, t stays
	 * "", and splitting "" still yields one empty element, so the result is "".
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
				
				// Keeps only the id before the comma, so "678,Name" becomes "678".
				t=t.split(",")[0];			
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
		
		return t;
		
	}
	
	/**
	 * Non-empty values are URL-encoded as UTF-8, so a space becomes "+". Null and empty values
	 * still produce a pair, with "" as its value.
	 */
	public BasicNameValuePair getNameValuePair(String key,String value) throws UnsupportedEncodingException{
		if(value!=null&&!"".equals(value)){
			return new BasicNameValuePair(key,URLEncoder.encode(value, "utf-8"));
		}else{
			return new BasicNameValuePair(key,"");
		}
	}
	

	
	
	
}
