/*
 * Base activity group that other screens extend, gathering shared helpers: JPush lifecycle hooks,
 * single-instance progress dialogs, exit and back confirmation dialogs, Handler message posting,
 * and province/city/district lookup. The area lookups each call initProvinceDatasJSON first, so
 * every lookup parses the raw city resource again and overwrites the shared province, city and
 * district fields before searching them. Table entries are "id,name" strings, which is why ids are
 * matched with startsWith, names with endsWith, and why comma-split results carry names at odd
 * indices.
 */
package com.app.ztc_buyer_android;

import android.app.ActivityGroup;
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

/**
 * @Description : 基类Group
 *
 *
 */
public class BaseActivityGroup extends ActivityGroup{

    /* 当前省名称 */
	protected String mCurrentProviceName;
	/* 当前市名称 */
	protected String mCurrentCityName;
	/*当前区域的名称*/
	protected String mCurrentDistrictName="";
	
	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/*•
	•key 省名称    value 所有市,逗号 隔开*/
	protected Map<String, String[]> mCitisDatasMap=new HashMap<String, String[]>();
	/**
	 * key 市名称  value 区域逗号 隔开
	 */
	protected Map<String, String[]> mDistrictDatasMap=new HashMap<String, String[]>();
	/**
	 * Root object of the parsed city resource; written only by initProvinceDatasJSON.
	 */
	private JSONObject mJsonObj;
	
	public DisplayImageOptions options;
	public ArrayList<String> imgCache = new ArrayList<String>();

    /**
     * Handler what codes, sent through postMsg; they run from 100 to 124 and are all distinct.
     */
    public static final int SHOW_TOAST = 100;//就直接发的Toast
    public final static int GET_INFO_ERROR = 101;//基本接口获取失败（从主程序发到子页面的）
    public final static int GET_INFO_OK = 102;//基本接口获取成功（从主程序发到子页面的）
    public final static int GET_INFO_OK2 = 103;//基本接口获取成功（从主程序发到子页面的，此时说明已经登录过了）
    public static final int LOGIN_OK = 104;//登录成功（从主程序发到子页面的）
    public static final int UPLOAD_PIC_OK = 105;//头像上传成功（从主程序发到子页面的）
    public static final int GET_INFO_TIP = 106;//（从主程序发到子页面的）
    public static final int NONE = 109;
    public static final int XLISTVIEW_REFRESH = 110;
    public static final int GET_INFO_OK3 = 112;//基本接口获取成功（从主程序发到子页面的，此时说明已经登录过了）
    public static final int SELECT_BANK = 121;
    public static final int CHANGE_NICK = 122;
    public static final int CHANGE_INVITE = 123;
    
    public static final int SELECT_CITY_CODE = 124;
    
    /**
     * Request codes sit at 20 to 22, a range apart from the 100-124 message codes, so the two sets
     * never overlap.
     */
    public final static int REQUEST_PHOTO = 20;
    public final static int REQUEST_LOCALIMAGE = 21;
    public final static int REQUEST_LOCALLISTIMAGE = 22;



    public Timer timer;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**
     * Reads the user held by the MyApplication instance rather than keeping a per-activity copy.
     */
    public  UserInfoBean getUserinfo() {
        return MyApplication.getInstance().getUserinfo();
    }

    protected void onResume() {
        // The JPush SDK expects onResume and onPause to be called in pairs from each activity's
        // lifecycle.
        JPushInterface.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }
    
    public ProgressDialog waitDialog;
    /**
     * Returns true only when a new dialog was created. If the field is still set, it shows a short
     * toast asking not to repeat the action and returns false, so callers can use the result to
     * block a duplicate request. An exception from ProgressDialog.show is printed and also yields
     * false.
     */
    public boolean showWaitDialog(Context context, String title, String message) {
        boolean bool = false;
        try {
            if (waitDialog == null)
            {
                waitDialog = ProgressDialog.show(context, title, message);
                // Not cancelable, so the dialog stays up until dismissWaitDialog runs.
                waitDialog.setCancelable(false);
                bool = true;
            } else
            {
                Toast.makeText(this, "请勿重复操作", 0).show();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bool;
    }

    public void dismissWaitDialog() {
        try {
            if (waitDialog != null)
            {
                waitDialog.dismiss();
                // Clearing the field is what lets the next showWaitDialog create a dialog; without
                // it, every later call would take the duplicate branch.
                waitDialog = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    

    public ProgressDialog uploadPicDialog;
    public boolean showUploadPicDialog(Context context, String title, String message) {
        // Starts at true and is set to false on the duplicate branch or on an exception.
        boolean bool = true;
        try {
            if (uploadPicDialog == null)
            {
                uploadPicDialog = ProgressDialog.show(context, title, message);
                uploadPicDialog.setCancelable(true);//允许取消
                // Back and outside taps close this dialog without clearing uploadPicDialog, so the
                // field keeps its value until dismissUploadPicDialog is called.
                uploadPicDialog.setCanceledOnTouchOutside(true);//允许外部触消失
            } else
            {
                Toast.makeText(this, "请勿重复操作", 0).show();
                bool = false;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    public void dismissUploadPicDialog() {
        try {
            if (uploadPicDialog != null) {
                uploadPicDialog.dismiss();
                uploadPicDialog=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh options object on each call and leaves the options field untouched. RGB_565
     * stores two bytes per pixel instead of four, which halves the memory of cached avatar
     * bitmaps.
     */
    public DisplayImageOptions getTouXiangOptions() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return options;
    }
    /**
     * 退出确认
     */
    public void quit() {
        // Hands the whole exit dialog to CommonUI; quitall below builds its own dialog instead.
        CommonUI.SetExitAlert("退出", "确定要离开软件？", "确定", "取消", this);
    }
    
    /**
     * 退出软件
     */
    public void quitall() {
    	// Any exception is swallowed, so a failure simply shows no dialog.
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
    				// Confirming broadcasts the quitall action instead of finishing this activity
    				// directly, so the registered receivers decide what closes.
    				Intent intent = new Intent("com.app.ztc_buyer_android.quitall");
    				sendBroadcast(intent);
    				dialog.dismiss();
    			}
    		});
    		WindowManager m = getWindowManager();
    		// 获取对话框当前的参数值
    		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
    		Display d = m.getDefaultDisplay(); 
    		Window dialogWindow = dialog.getWindow();
    		// For example, a display 720 pixels wide gives a dialog width of (int)(720 * 0.8) =
    		// 576.
    		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
    		dialogWindow.setAttributes(p);
    		dialog.show();
		} catch (Exception e) {
         
		}
    }
    
    /**
     * 后退
     */

    public void back() {
       finish();
    }
    
    /**
     * 带确认的返回
     *
     */
    public void backWithDialog(String title,String message) {
    	 // Cancel only dismisses the dialog. Confirm broadcasts the save action, then finishes
    	 // with no transition animation.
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
                     Intent intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity.save");
                     sendBroadcast(intent);
                     finish();
                     overridePendingTransition(0, 0);
                 }
             });
             WindowManager m = getWindowManager();
             // 获取对话框当前的参数值
             WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
             Display d = m.getDefaultDisplay();
             Window dialogWindow = dialog.getWindow();
             p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
             dialogWindow.setAttributes(p);
             dialog.show();
		} catch (Exception e) {
	         
		}
    }
    

    /**
     * 用handler的obj传消息和接受signal过程
     *
     * @param msgBase
     * @param value
     * @param signal
     */
    public void postMsg(Handler msgBase, String value, int signal) {
        // Message.obtain takes a message from the system pool rather than allocating a new one.
        Message msg = Message.obtain();
        msg.obj = value;
        msg.what = signal;
        msgBase.sendMessage(msg);
    }


    /**
     * 用handler的obj传消息和接受signal过程
     *
     * @param msgBase
     * @param value
     * @param signal
     */
    public void postMsg(Handler msgBase, int value, int signal) {
        Message msg = Message.obtain();
        // The int is autoboxed, so receivers find an Integer in obj, not a String as in the other
        // overload.
        msg.obj = value;
        msg.what = signal;
        msgBase.sendMessage(msg);
    }

   /**
     * 获取区域id
     * @param area_path   省#市#区域
     * @return
     */
    public String getArea_id(String area_path) {
        // Returns the last "#" segment of the path. For example, "11#1101#110101" gives "110101",
        // and "11#1101#" gives "1101" because split drops trailing empty strings. "11##" splits to
        // just ["11"], so the else branch strips "##" and returns "11". A null path returns "".
        String area_id = "";
        if (area_path != null) {
         String[] t = area_path.split("#");
            if (t.length > 1) {
                area_id = t[t.length - 1];
            }else{
            	area_id =area_path.replace("##", "");
            }
        }
        return area_id;
    }
    
    /**
     * 初始化省市区的json数据
     */
    protected void initProvinceDatasJSON() {
    			// Resets the current names so that they end up holding the first province, city
    			// and district of the file, or stay empty when a list is empty. The maps are not
    			// cleared; repeated calls overwrite the same keys with put.
    			mCurrentProviceName = "";
    			   mCurrentCityName = "";
    			   mCurrentDistrictName="";
    			String jsonStr=FileUtil.getFromRaw(this, R.raw.city);
    			   try {
       				 mJsonObj=new JSONObject(jsonStr);
       				 // 所有省
       	             JSONArray jsonArray = mJsonObj.getJSONArray("Province_list");
       	             if(jsonArray.length()!=0){
       	            	 mProvinceDatas=new String[jsonArray.length()];
       	            	for(int j=0;j<jsonArray.length();j++) {
       					 JSONObject jsonProvince= jsonArray.getJSONObject(j);
       					 // Entries are stored as "Province_id,Name". The same form is used for
       					 // cities and districts, and these full strings are the keys of both maps.
       					 String proviceName=jsonProvince.getString("Province_id")+","+jsonProvince.getString("Name");
       					 if(j==0){
       		            		mCurrentProviceName=proviceName;
       		            	}
       					 mProvinceDatas[j]=proviceName;
       					 // 该省的所有城市
       					 JSONArray jsonCityArray = jsonProvince.getJSONArray("City_list");
       					 // Stays null when a province has no cities, and that null is what gets
       					 // stored in mCitisDatasMap for the province.
       					 String[] cityNames=null;
       					 if(jsonCityArray.length()!=0){
       						 cityNames=new String[jsonCityArray.length()];
       						 for(int c=0;c<jsonCityArray.length();c++) {
       		                     JSONObject jsonCity = jsonCityArray.getJSONObject(c);
       		                     String cityNameString=jsonCity.getString("City_id")+","+jsonCity.getString("Name");
       		                     if(j==0&&c==0){
       		                    	mCurrentCityName=cityNameString;
       		                     }
       		                  cityNames[c]=cityNameString;
       		                  JSONArray jsonDistrictArray = jsonCity.getJSONArray("Area_list");
       		                  String[] districtNames=null;
       		                  if(jsonDistrictArray.length()!=0){
       		                	   districtNames=new String[jsonDistrictArray.length()];
       		                	  for(int m=0;m<jsonDistrictArray.length();m++) {
       		                		  JSONObject jsonDistrict = jsonDistrictArray.getJSONObject(m);
       		                		  String districtname=jsonDistrict.getString("Area_id")+","+jsonDistrict.getString("Name");
       		                		  if(j==0&&c==0&&m==0){
       		                			mCurrentDistrictName=districtname;
       		                		  }
       		                		 districtNames[m]=districtname;
           		                  }
       		                  }
       		                 mDistrictDatasMap.put(cityNameString, districtNames);
       				 }
          		    
       		    }
       					 mCitisDatasMap.put(proviceName, cityNames);
       				 }
       			}
       			} catch (JSONException e) {
       			  // On a parse error, whatever tables were filled before the failure are kept as
       			  // they are.
       			  e.printStackTrace();
       			}
    }
    
    
    /**
     * 转换区域格式，名称之间以空格隔开
     * @param area_path   省#市#区域
     * @return
     */
    public String getAreaNameWithSpace(String area_path) {
	 // Relies on getAreaName returning "pid,pname,cid,cname,did,dname", with names at odd indices.
	 // Six parts give "pname cname dname " with a trailing space. Four or five parts give province
	 // and city. Two or three parts give the province name only. If no district matched, the
	 // string ends in "," and split drops the empty tail, so it becomes four parts and shows
	 // province and city.
	 String area="";
        if (area_path != null&&!"".equals(area_path)) {
        	   String[] t=getAreaName(area_path).split(",");
        	   if(t.length>5){
        		   area=t[1]+" "+t[3]+" "+t[5]+" ";
        	   }else if(t.length>3){
        		   area=t[1]+" "+t[3]+" ";
        	   }else if(t.length>1){
        		   area=t[1];
        	   }
        }
        return area;
    }
    
    /**
     * 通过id 获取区域 名称
     * @param area_path  省#市#
     * @return
     */
    public String getAreaName(String area_path) {
    	// Each call re-parses the city resource. Any Exception or Throwable is swallowed and
    	// leaves the result at "", including a null lookup when a province has no stored city
    	// array.
    	String AreaName="";
		 if (area_path != null&&!"".equals(area_path)) {
    	String proviceName = "";
		String cityName = "";
		String districtName="";
		 try {
			 initProvinceDatasJSON();
				        String[] t = area_path.split("#");
				        if(t.length>1){
				        // The loop does not break, so the last entry whose text starts with the
				        // segment wins. Prefix matching means a segment "1" also matches entries
				        // beginning "11,".
				        for(int i=0;i<mProvinceDatas.length;i++){
							 if(mProvinceDatas[i].startsWith(t[0])){
								 proviceName=mProvinceDatas[i];
							 }
						 }
					 // 所有城市
						   String[] tCity=mCitisDatasMap.get(proviceName);
						   for(int i=0;i<tCity.length;i++){
							 if(tCity[i].startsWith(t[1])){
								 cityName=tCity[i];
							 }
						   }
						   // 所有区域
						   String[] tDistrict=mDistrictDatasMap.get(cityName);
						   for(int i=0;i<tDistrict.length;i++){
							 if(tDistrict[i].startsWith(t[2])){
								 districtName=tDistrict[i];
							 }
						   }
						   // With a full match the result looks like "11,X,1101,Y,110101,Z",
						   // joining each matched "id,name" entry.
						   AreaName=proviceName+","+cityName+","+districtName;
				        }else{
				        	// A path with a single segment matches only the province and returns
				        	// its "id,name" entry.
				        	for(int i=0;i<mProvinceDatas.length;i++){
   							 if(mProvinceDatas[i].startsWith(t[0])){
   								 AreaName=mProvinceDatas[i];
   							 }
   						   }
				        }
		 }catch(Exception e) {
        	
        }catch(Throwable e) {
        	
        }
	      }
        return AreaName;
    }
    
    
    /**
     * 获取区域id 根据名称
     * @param areaName   省#市#区
     * @return
     */
    public String getArea_idByAreaName(String areaName) {
        // Mirror of getAreaName that matches entries by name suffix with endsWith instead of id
        // prefix. It returns the joined matched entries, for example "11,X,1101,Y,110101,Z" for
        // "X#Y#Z". Failures are swallowed as there and leave whatever area_id held at that point.
        String area_id = "";
 		 if (areaName != null&&!"".equals(areaName)) {
        String proviceName = "";
 		String cityName = "";
 		String districtName="";
 		 try {
 			 initProvinceDatasJSON();
 				        String[] t = areaName.split("#");
 				        if(t.length>1){
 				        for(int i=0;i<mProvinceDatas.length;i++){
 							 if(mProvinceDatas[i].endsWith(t[0])){
 								 proviceName=mProvinceDatas[i];
 							 }
 						 }
 					 // 所有城市
 						   String[] tCity=mCitisDatasMap.get(proviceName);
 						   for(int i=0;i<tCity.length;i++){
 							 if(tCity[i].endsWith(t[1])){
 								 cityName=tCity[i];
 							 }
 						   }
 						   // 所有区域
 						   String[] tDistrict=mDistrictDatasMap.get(cityName);
 						   for(int i=0;i<tDistrict.length;i++){
 							 if(tDistrict[i].endsWith(t[2])){
 								 districtName=tDistrict[i];
 							 }
 						   }
 						   area_id=proviceName+","+cityName+","+districtName;
 				        }else{
 				        	for(int i=0;i<mProvinceDatas.length;i++){
    							 if(mProvinceDatas[i].endsWith(t[0])){
    								 area_id=mProvinceDatas[i];
    							 }
    						   }
 				        }
 				        
 				        String[] areaStrings=getAreaName(area_id).split(",");
        				if(areaStrings.length>3){
     				       String s=areaStrings[5];
     			}else{
     				  String s=areaStrings[1];
     			}
 		 }catch(Exception e) {
         	
         }catch(Throwable e) {
         	
         }
 	      }
        
        return area_id;
    }
    
    public BasicNameValuePair getNameValuePair(String name,String value) throws UnsupportedEncodingException{
    	// Null or empty values become an empty string. Other values are form-encoded as UTF-8 with
    	// URLEncoder, which turns a space into "+" and non-ASCII characters into %XX bytes.
    	if(value!=null&&!"".equals(value)){
    		return 	new BasicNameValuePair(name,URLEncoder.encode(value,"utf-8"));
    	}else{
    		return 	new BasicNameValuePair(name,"");
    	}
    }
    
    /**
     * Deletes a file or, recursively, a directory tree. It returns the result of the last delete
     * call on path itself, and false when the path does not exist.
     */
    public boolean deleteFile(String path) {
		boolean flag = false;
		try {
			File file = new File(path);
			// 判断目录或文件是否存在
			if(file.exists()){
				// 判断是否为文件
				if (file.isFile()) { // 为文件时调用删除文件方法
					file.delete();
				} else if (file.isDirectory()) { // 为目录时调用删除目录方法

					// Children go first because File.delete fails on a directory that is not
					// empty. A null from listFiles throws here, is caught, and yields false.
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i].getAbsolutePath());
					}
				}
				System.out.println("删除cache:"+path);
				flag = file.delete();
			}
			
		} catch (Exception e) {
		}
		return flag;
	}
    
}
