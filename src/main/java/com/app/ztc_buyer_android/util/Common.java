/*
 * Static helpers for parsing and formatting date strings, splitting text on a delimiter, and
 * converting between Base64, byte arrays and Bitmaps. Other helpers save and delete files under
 * the folder from savefilepath, read raw resources, compute distances and convert coordinates. No
 * state is shared; each method works only on its arguments and the platform. splitString uses read
 * to cut out each piece, and fomateTimeWithfomateNum builds on splitString. Several formatters
 * swallow their exceptions and hand the input back unchanged, so a bad value passes through
 * silently.
 */
package com.app.ztc_buyer_android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Vector;

public class Common {
	
	/**
	 * 时间比较
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isDateBefore(String date1, String date2) {
		// Both arguments must be "H:M" strings, and the comparison is strict: "09:30" against
		// "10:05" is true, while "10:05" against "10:05" is false. A missing colon or a non-number
		// throws, since nothing here catches it.
		boolean isBefore = true;
		String date1_s[] = date1.split(":");
		String date2_s[] = date2.split(":");
		int strH = Integer.parseInt(date1_s[0]);
		int strM = Integer.parseInt(date1_s[1]);
		int endH = Integer.parseInt(date2_s[0]);
		int endM = Integer.parseInt(date2_s[1]);
		if (strH < endH) {
			isBefore = true;
		} else if (strH == endH) {
			if (strM < endM) {
				isBefore = true;
			} else {
				isBefore = false;
			}
		} else {
			isBefore = false;
		}
		return isBefore;
	}
	
	/**
	 * 只获取日期
	 * @param date
	 * @return
	 */
	public static String resetDate(String date) {
		 try {
			 // Only values longer than 8 characters are cut at the first space, so "2012-12-12
			 // 15:15" becomes "2012-12-12"; a null date throws inside the try and comes back as
			 // null.
			 if (date.length()>8) {
				 date = date.split(" ")[0];
			 }
		    } catch (Exception e) {
		    	
		    }
		return date;
	}
	
	/**
	 * 格式化日期 20121212
	 * @param date  20121212
	 * @return FormatDateToYMD
	 */
	public static String FormatDateToYMD(String date){
		try {
			 // Only an exact 8-character value is reformatted: "20121212" becomes 2012, 12 and 12,
			 // each followed by the same suffix string. Anything else is returned as given.
			 if (date.length()==8) {
				 String year  = date.substring(0, 4)+"\ufffd\ufffd";
				 String month = date.substring(4, 6)+"\ufffd\ufffd";
				 String day   = date.substring(6, 8)+"\ufffd\ufffd";
				 date  = year+month+day;
			   }
		 } catch (Exception e) {
		}
		return date;
	}
	
	/**
	 * 格式化日期时间
	 * @param date  201212121515
	 * @return FormatDateToYMDHM
	 */
	public static String FormatDateToYMDHM(String date){
		try {
			 // Needs at least 12 characters and ignores anything after the twelfth. "201212121515"
			 // splits into 2012, 12, 12, 15 and 15, and the hour piece gets a different suffix
			 // from the others.
			 if (date.length()>=12) {
				 String year  = date.substring(0, 4)+"\ufffd\ufffd";
				 String month = date.substring(4, 6)+"\ufffd\ufffd";
				 String day   = date.substring(6, 8)+"\ufffd\ufffd";
				 String hour    = date.substring(8, 10)+"\u02b1";
				 String minute  = date.substring(10, 12)+"\ufffd\ufffd";
				 date  = year+month+day+hour+minute;
			   }
		 } catch (Exception e) {
		}
		return date;
	}
	/**
	 * 
	 * @param fgf 分隔符
	 * @param content
	 * @return  String[]
	 */
	public static String[] splitString(String fgf,String content){
		// Without the delimiter, the whole content comes back as a one-element array.
		if (content.indexOf(fgf)!=-1) {
			int nowposition=0;
			Vector<String> vector = new Vector<String>();
			//查找下一个标志位的位置
			int nextpos = content.indexOf(fgf, nowposition);
			// read returns the "" literal once no further delimiter exists, and that is what ends
			// the loop below.
			String temp = read(fgf, content, nowposition, nextpos);
				while (temp != "") { // 循环，直到没有标志位了
					vector.add(temp);
					// Stepping over fgf.length() lets a multi-character delimiter work.
					nowposition = nextpos + fgf.length();
					nextpos = content.indexOf(fgf, nowposition);
					// 如果后面没有找到，并且指针未超过字符串总长度，则把最后一个字符串加到vector里面
					if (nextpos < 0 && nowposition < content.length()) {
						temp = read(fgf, content, nowposition, content.length());
						vector.add(temp);
						break;
					}
					temp = read(fgf, content, nowposition, nextpos);
				}
				String[] result = null;
				// A trailing delimiter adds one empty slot, so "a,b," gives ["a","b",""]. This
				// check compares only the last character, so it can match only a one-character
				// delimiter.
				if (content.substring(content.length() - 1, content.length()).equals(fgf)) {
					result = new String[vector.size() + 1];
				} else {
					result = new String[vector.size()];
				}
				for (int i = 0; i < vector.size(); i++) {
					result[i] = vector.elementAt(i).toString();
				}
				if (content.substring(content.length() - 1, content.length()).equals(fgf)) {
					result[result.length - 1] = "";
				}
				return result;
		}else {
			return new String[] { content };
		}
	}
	
	
	public static String read(String FGF,String content,int nowposition,int nextpos){
		// FGF is not used; a negative nextpos means no delimiter remains.
		if (nextpos<0) {
			return "";
			}
		return content.substring(nowposition, nextpos);
	}
	/**
	 * 将String 转 Bitmap
	 * @param iconBase64 base64 String
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(String iconBase64) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(iconBase64);
			// Any exception during decoding is caught and null is returned; BitmapFactory also
			// returns null for bytes that are not an image.
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	
	/**
	 * 获取当前的日期
	 * @return 当前的日期
	 */
	public static String getNowDate() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1. Numbers are not zero-padded, so May gives 5,
		// not 05.
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		return mYear + "\ufffd\ufffd" + mMonth + "\ufffd\ufffd" + mDay + "\ufffd\ufffd";
	}
	

	/**
	 * 获得保存文件的路径
	 * @return 保存文件的路径
	 */
	public static String savefilepath(){
		// Ends with a slash so saveFile can append a relative folder and file name directly.
		return Environment.getExternalStorageDirectory()+"/hzsfyjxt/";
	}
	/**
	 * 保存Bitmap到文件
	 * @param bm
	 * @param path
	 * @param fileName
	 */
	public static void saveFile(Bitmap bm,String path, String fileName){
		try{
			File dirFile = new File(savefilepath()+ path);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// path must end with a separator because fileName is appended as-is. The bitmap is
			// written as JPEG at quality 80, and failures are only printed.
			File myCaptureFile = new File(savefilepath()+ path + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}
	
	
	/**
	 * 文件是否已存在
	 * @param fileName 文件 路径+文件名（iamge/timages/zz.png）
	 * @return true 存在 false 不存在
	 * */
	public static boolean fileexits(String fileName){
		File dirFile = new File(fileName);
		return dirFile.exists();
	}
	
	/**
	 * 删除该文件
	 * @param fileName 文件全路径 + 文件名
	 */
	public static void deleteExitesFile(String fileName){
		File dirFile = new File(fileName);
		if (dirFile.exists()) {
			dirFile.delete();
		}
	}
	
	/**
	 * 将二进制码 byte[] 转换Bitmap
	 * @param imgbyte
	 */
	public static Bitmap byteToBitmap(byte[] imgbyte){
		Bitmap bitmap = null;
		if (imgbyte!=null) {
			// Null input gives a null Bitmap instead of an exception.
			bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
		}
		return bitmap;
	}
	
	/**
	 * 重新处理时间
	 * @param tempStr 需要处理的时间元素
	 * @return 新的时间元素
	 */
	public static String fomateTimeWithfomateNum(String tempStr){
		try {
			// Splits on the same suffix strings the formatters append, then rebuilds the first
			// three pieces as "a-b c" plus the hour suffix. If any piece is missing, the index
			// error is caught and tempStr comes back unchanged.
			String one[] = splitString("\ufffd\ufffd", tempStr);
			String month = one[0];
			String[] two = splitString("\ufffd\ufffd", one[1]);
			String day = two[0];
			String[] three = splitString("\u02b1", two[1]);
			String hour = three[0];
			tempStr = month+"-"+day+" "+hour+"\u02b1";
		} catch (Exception e) {
		}
		return tempStr;
	}
	
	
	/**
	 * 判断是否为一个数字
	 * @param num 需要判断的字符串
	 * @return boolean 是数字 true 不是数字 false
	 */
	public static boolean isNumberic(String num){ 
		boolean d = false;
		// Accepts anything Double.parseDouble does, such as "1e3", "NaN" or text padded with
		// spaces. A null argument throws NullPointerException, which this catch does not handle.
		try {Double.parseDouble(num);  d = true; } catch (NumberFormatException e) {  d = false;  } 
		return d; 
	}
	
	/**
	 * 获取屏幕的宽度
	 * @param activity
	 * @return 屏幕的宽度
	 */
	public static String getWidthPixels(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String.valueOf(dm.widthPixels);
	}
	
	/**
	 * 获取屏幕的高度
	 * @param activity
	 * @return 屏幕的高度
	 */
	public static String getHeightPixels(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String.valueOf(dm.heightPixels);
	}
	/**
	 * 图片大小比例缩放
	 * @param bitmap
	 * @return
	 */
	 public static Bitmap BigBitmap(Bitmap bitmap,float _big){
		 Matrix matrix = new Matrix();
		  // The same factor scales both axes, so 0.5 turns 200x100 into 100x50; the true argument
		  // enables filtering.
		  matrix.postScale(_big,_big); // 长和宽放大缩小的比例
		  Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		  return resizeBmp;
	 }
	 /**
	     * 读取txt文件的内容
	     * @param resId
	     * @param ac
	     * @return
	     */
		public static String getTextByUTF(int resId,Activity ac)
		{
			String strReturn = "";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
			byte[] buffer = new byte[1024];
			try {
				// The whole resource is copied into memory in 1024-byte chunks and then decoded as
				// UTF-8; any failure, including an unknown resource id, yields "".
				InputStream in = ac.getResources().openRawResource(resId);
				if(in!=null)
				{
					int ic;
					while ((ic = in.read(buffer)) > 0)
					{
						dos.write(buffer, 0, ic);
					}
					byte[] myData = baos.toByteArray();
					strReturn = new String(myData,"UTF-8");
					in.close();
				}
				dos.close();
				baos.close();
			}
			catch (Exception e)
			{
				strReturn = "";
			}
			return strReturn;
		}
	
		/** 
		     * 根据经度纬度计算两个经纬度之间的距离 
		     * @param x1 经度,东经为正,西经为负
		     * @param y1 纬度,北纬为正,南纬为负
		     * @param x2 经度,东经为正,西经为负
		     * @param y2 纬度,北纬为正,南纬为负
		     * @param unit 单位(1:千米,2:米,3:英里 ) 
		     * <br><br><b>详细说明:</b> 
		     * <br>calDistance(102.183211,38.255908,103.323449,38.199355,1);
		     */  
		     public static String calDistance(double x1, double y1, double x2, double y2,int unit) {  
		         double EARTH_RADIUS = 6371.116;  
		         double pi = 3.14159265358979;  
		         y1 = pi * y1 / 180; // 纬度  
		         y2 = pi * y2 / 180;  
		         // Spherical law of cosines: x is longitude and y latitude in degrees, and this
		         // value is the cosine of the central angle between the two points.
		         double distance = (Math.sin(y1) * Math.sin(y2) + Math.cos(y1)  
		                 * Math.cos(y2) * Math.cos(Math.abs((pi * x2 / 180) - (pi * x1 / 180))));  
		         System.out.println(distance);
		         // The arc cosine is computed as atan(-x/sqrt(1-x*x)) + pi/2, where 2*atan(1) is
		         // pi/2. A cosine of 1 or more, which identical points or rounding can give, is
		         // forced to 0, so the square root never sees a negative value.
		         if(distance<1){  
		             distance = Math.atan( (- distance) / Math.sqrt(- distance * distance + 1))+2*Math.atan(1);  
		             System.out.println(2*Math.atan(1));  
		             System.out.println(Math.sqrt(- distance * distance + 1));  
		             System.out.println( (- distance) / Math.sqrt(- distance * distance + 1));  
		             System.out.println(Math.atan( (- distance) / Math.sqrt(- distance * distance + 1)));  
		             System.out.println(distance);  

		         }else distance = 0;  
		         
		         // Unit 1 gives kilometres, 2 metres and 3 miles; any other unit leaves the angle
		         // in radians. For example, two equator points 1 degree apart give 0.0174533 rad,
		         // and 0.0174533 times 6371.116 is about 111.197 km.
		         switch(unit){
		        	 case 1: 
		        		 distance = distance * EARTH_RADIUS;
		        		 break;
		        	 case 2: 
		        		 distance = distance * 6371116.0;
		        		 break;
		        	 case 3: 
		        		 distance = (distance * EARTH_RADIUS)/1.6093;
		        		 break;
		        		 
		         }
		       
		         // Rounded half-up to one decimal, so 111.197 becomes "111.2".
		         BigDecimal bigDecimal=new BigDecimal(distance);
		     	distance=bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		     	
		         return String.valueOf(distance); 
		     }  
		     
		     public static boolean isHasSdcard() {
		    	 String status = Environment.getExternalStorageState();
		    	 // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		    	 if (status.equals(Environment.MEDIA_MOUNTED)) {
		    	 return true;
		    	 } else {
		    	return false;
		    	 }
		    	 }
		     
		     public static String bytearray2base64(byte[] bitmapArray){
		    	 String temp = Base64.encodeBytes(bitmapArray);
		    	 return temp;
		     }
		     /**bitmap 转换为 byte[]
		      * 
		      * @param bm bitmap
		      * @return byte[]
		      */
		    public static byte[] Bitmap2Bytes(Bitmap bm) {  
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		        // PNG is lossless, so the quality argument 100 does not change the output.
		        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		        return baos.toByteArray();  
		    } 
		 /**
		  * 经纬度转换
		  * @param _jwd 转换前的经纬度
		  * @return double ChangeJWD 转换后
		  */
		 public static double ChangeJWD(String _jwd){
				// Reads the value as degrees.minutesseconds. "120.3015" gives jwd 1203015, du 120,
				// fen 30 and miao 15, so the result is 120 + 30/60 + 15/3600, about 120.5042. A
				// non-numeric string throws NumberFormatException.
				double jwd      = Double.parseDouble(_jwd)*10000;
				double du       = Math.floor(jwd/10000);
				double fen      = Math.floor(jwd/100)- 100*du;
				double miao     = jwd-10000*du-100*fen;
				return (du+fen/60+miao/3600);
			}
		 
		 
		 /**
		  * 获取任意Acitivty的版本名称
		  * @param context
		  * @return
		  */
		 public static String getVersionName(Context context, Class classbame) {

		        String s="";
		        try {
		            // Reads the version name of the package that holds classbame; an unknown
		            // package yields "".
		            ComponentName comp = new ComponentName(context, classbame);
		            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
		            s=pinfo.versionName;
		        } catch (PackageManager.NameNotFoundException e) {

		        }
		        return s;
		        }

}
