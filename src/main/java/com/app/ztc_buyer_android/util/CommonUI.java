/*
 * Static UI helpers for activities: version lookups, screen size, soft keyboard control, progress
 * and alert dialogs, receiver registration and share intents. Progress dialogs follow an order:
 * InitProgressDialog builds one, ProgressDialogSetInfo may change its text, showWait shows it and
 * closeWait cancels it. showWait and closeWait do nothing for null, so the caller must keep the
 * built dialog. The three MyAlertDialog builders repeat the same steps: set the text and buttons,
 * make the width 0.8 of the screen, then show. shareTo relies on drawableToByte and
 * Common.byteToBitmap to put the image into the media store.
 */
package com.app.ztc_buyer_android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.io.ByteArrayOutputStream;

public class CommonUI {
	public static int getVersionCode(Context context) {
		int i = 0;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// Any failure, such as a missing package, leaves the result at 0.
			i = packInfo.versionCode;
		} catch (Exception e) {
		}
		return i;
	}

	/**返回context对应的类名
	 * @param context
	 * @return
	 */
	public static String getRunningActivityName(Context context){
       // Relies on the default Object.toString form "package.ClassName@hash", so
       // "com.x.MainActivity@1a2b" gives "MainActivity：". A toString without "@" makes indexOf
       // return -1, and substring then throws.
       String contextString = context.toString();
       return contextString.substring(contextString.lastIndexOf(".")+1, contextString.indexOf("@"))+"：";   
    }
	/**获取版本名称
	 */
	public static String getVersionName(Context context,Class cls){
   	String s="";//保存的版本名称
   	try {
   		// Looks up the package of cls; an unknown package yields "".
   		ComponentName comp = new ComponentName(context, cls);
			//根据包名得到包信息
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
   		
			//返回版本名称
   		s=pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
   	return s;
  
   }
   
/**
 * 获取当前屏幕的宽度
 */
public static int getDisplayWidthMetrics(Context context){
	DisplayMetrics dm = new DisplayMetrics();
	// The freshly made DisplayMetrics is discarded and replaced by the one held by the context's
	// resources.
	dm = context.getResources().getDisplayMetrics();
	int w = dm.widthPixels;
	return w;
}
   
/**
 * 获取当前屏幕的高度
 * @param context
 * @return
 */
public static int getDisplayHeightMetrics(Context context){
	DisplayMetrics dm = new DisplayMetrics();
	dm = context.getResources().getDisplayMetrics();
	int h = dm.heightPixels;
	return h;
}
   
public static void setNOTitle(Activity ac){
	ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		     // Android requires requestWindowFeature before the activity sets its content view, so
		     // this must run early in onCreate.
		     ac.requestWindowFeature(Window.FEATURE_NO_TITLE);  

}
   
public static void HideInput(Activity ac){
    InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
    // 没有获得焦点的控件时无需隐藏
    View focus = ac.getCurrentFocus();
    if (focus != null) {
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
   
public static void ShowInput(Activity ac){
    InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the current state, so calling it while the keyboard is visible hides
    // it.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
}
   
public static void ShowInput(Activity ac,View m_receiverView){
   InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
   // Requests the keyboard for this particular view, which normally needs to have focus.
   imm.showSoftInput(m_receiverView, InputMethodManager.HIDE_NOT_ALWAYS);
}
   
/**
 * 隐藏给定控件所在的窗口的软键盘
 */
public static void hideSoftInputFromWindow(Context context, View view) {
	InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	IBinder binder = view.getWindowToken();
	// Unlike HideInput, there is no focus check, and flags 0 hides the keyboard even if it was
	// shown with SHOW_FORCED.
	manager.hideSoftInputFromWindow(binder, 0);
}
   
public static boolean getInnputStatus(Activity ac){
	   InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
	   // isActive() reports whether any view is the current input target, which can be true while
	   // the keyboard itself is hidden.
	   boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开
	   return isOpen;
   }
   
   public static void ProgressDialogSetInfo(ProgressDialog myprogressDialog,String title,String content){
	   // 设置标题
	   myprogressDialog.setTitle(title);
	   // 设置提示信息
	   myprogressDialog.setMessage(content);
   }
   
   /**
    * 关闭提示框
    * */
   public static void closeWait(ProgressDialog myprogressDialog) {
		if (myprogressDialog != null) {
			// Dialog.cancel also fires any cancel listener set on the dialog.
			myprogressDialog.cancel();

		}
	}

   
   /***
    * 设置等待框是否可以被用户取消
    * @param myprogressDialog
    * @param needCancleOK
    */
  public static void showWait(ProgressDialog myprogressDialog,boolean needCancleOK) {

		if (myprogressDialog != null) {

			// Outside touches never close it. With needCancleOK true nothing is changed, so a
			// dialog already made non-cancelable stays that way.
			myprogressDialog.setCanceledOnTouchOutside(false);
			if(!needCancleOK){// 是否需要用户取消等待框
				myprogressDialog.setCancelable(false);// 是否可以由用户取消

			}
			myprogressDialog.show();
		}
	}
   
  /***
   * 弹出提示框
   * @param message
   * @param ac
   */
  public static void SetSimpleAlert(String message, Context ac) {
		// The dialog has one confirm button that cancels it; its title and icon come from the
		// app's resources.
		new AlertDialog.Builder(ac).setTitle(R.string.app_name)
				.setIcon(R.drawable.ic_launcher).setMessage(message)
				.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
   
public static void SetAlert(String title,String message,String button,final Activity ac,final AlertDialog dlg){
	new AlertDialog.Builder(ac).setTitle(title).setMessage(message).setPositiveButton(button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				  // The confirm button opens dlg in turn, so dlg must be a built, non-null dialog.
				  dlg.show(); 
			}}).show();
	}
   
	public static void SetAlerts(String title,String message,Activity ac){
		  // No buttons are added, so the dialog closes only in the ways the builder's defaults
		  // allow, such as the back key.
		  new   AlertDialog.Builder(ac).setTitle(title).setIcon(R.drawable.ic_launcher).setMessage(message).show();  
   }
	public static void SetAlert(String title,final String message,String button,final Activity ac){
		try{
	        final MyAlertDialog dialog = new MyAlertDialog(ac);
	    	dialog.setTitle(title);
	    	dialog.setMessage(message);
	    	dialog.setOnlyOneButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A message containing "出错" also finishes the activity after dismissing; any
					// other message only cancels the dialog.
					if(message.indexOf("出错")!=-1){
		    			dialog.dismiss();
		    			ac.finish();
		    		}else{
		    			dialog.cancel();
		    		}
					
				}
			});
	    	 //获取屏幕大小
	        WindowManager m = ac.getWindowManager();
	        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值  
	        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用 
	        Window dialogWindow = dialog.getWindow();//获取dialog对象
	        //设置宽度为屏幕宽度的0.8倍数
	        p.width = (int) (d.getWidth() * 0.8);   
	        dialogWindow.setAttributes(p);
	        dialog.show();
		}catch(Exception e){
			
		}
   }	
	public static void SetAlertNoFinish(String title,final String message,String button,final Activity ac){
		try{
	        final MyAlertDialog dialog = new MyAlertDialog(ac);
	    	dialog.setTitle(title);
	    	dialog.setMessage(message);
	    	dialog.setOnlyOneButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike SetAlert, the button never finishes the activity.
					dialog.dismiss();
				}
			});
	    	 //获取屏幕大小
	        WindowManager m = ac.getWindowManager();
	        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值  
	        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用 
	        Window dialogWindow = dialog.getWindow();//获取dialog对象
	        //设置宽度为屏幕宽度的0.8倍数
	        p.width = (int) (d.getWidth() * 0.8);   
	        dialogWindow.setAttributes(p);
	        dialog.show();
		}catch(Exception e){
			
		}
	}
	/**
	 * 强制退出
	 * @param title
	 * @param message
	 * @param pbutton
	 * @param nbutton
	 * @param ac
	 */
	public static void SetExitAlert(String title,final String message,String pbutton,String nbutton,final Activity ac){
		try{
	        final MyAlertDialog dialog = new MyAlertDialog(ac);
	    	dialog.setTitle(title);
	    	dialog.setMessage(message);
			dialog.setNegativeButton(nbutton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The negative button only dismisses.
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(pbutton,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming ends the whole process, not just this activity.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} );
	    	 //获取屏幕大小
	        WindowManager m = ac.getWindowManager();
	        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值  
	        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用 
	        Window dialogWindow = dialog.getWindow();//获取dialog对象
	        //设置宽度为屏幕宽度的0.8倍数
	        p.width = (int) (d.getWidth() * 0.8);   
	        dialogWindow.setAttributes(p);
	        dialog.show();
		}catch(Exception e){
			
		}
	}
public static ProgressDialog InitProgressDialog(ProgressDialog myprogressDialog,String title,String message,Activity ac) {
	   // The incoming argument is overwritten, so callers must keep the returned dialog, which is
	   // not shown yet.
	   myprogressDialog = new ProgressDialog(ac);
		// 等待框类型
	    myprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    // 设置标题
	    myprogressDialog.setTitle(title);
	    // 设置提示信息
	    myprogressDialog.setMessage(message);
	    // 是否确定进度
	    myprogressDialog.setIndeterminate(false);
	    return myprogressDialog;
}

/**
 * Registers the receiver as not exported from Android 13, so only broadcasts sent by this app
 * reach it. Older versions take no such flag.
 */
public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
   } else {
      context.registerReceiver(receiver, filter);
   }
}

/**
 * 分享文本
 * */
public static void share(Context context,String title, String shareMessasge){
   Intent intent=new Intent(Intent.ACTION_SEND);
   // The text is offered through a system chooser that uses title as its heading.
   intent.setType("text/plain");
   intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
   intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessasge);
   context.startActivity(Intent.createChooser(intent, title));
}

/**
 * 功能：分享
 * 
 * @param context
 */
public static void shareTo(String title,String shareInfo,Drawable shareDrawable,Context context) {
	Intent shareIntent = new Intent();
	shareIntent.setAction(Intent.ACTION_SEND);
	   //邮件标题
      shareIntent.putExtra(Intent.EXTRA_SUBJECT,title); 
      //邮件文本信息
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo); 
	// 图片存入媒体库后传递它的content URI
	String imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), Common.byteToBitmap(drawableToByte(shareDrawable)), title, shareInfo);
	shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri == null ? null : Uri.parse(imageUri));
	shareIntent.setType("image/jpeg");
	context.startActivity(shareIntent);
}
/**
* 功能：drawable转byte[]
* @param drawable
* @return
*/
public static byte[] drawableToByte(Drawable drawable) {
	byte[] bytes = null;
	if (drawable != null) {
		// Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones use RGB_565. A
		// drawable with no intrinsic size reports -1, which createBitmap rejects.
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		// This is only the stream's starting capacity at 4 bytes per pixel, so 100x100 gives
		// 40000; the stream grows if the PNG needs more.
		int size = bitmap.getWidth() * bitmap.getHeight() * 4;
		// 创建一个字节数组输出流,流的大小为size
		ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
		// 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// 将字节数组输出流转化为字节数组byte[] 
	byte[] b=baos.toByteArray();
		bytes = b; 
}
// A null drawable returns null.
return bytes;
}

	
   /***
    * 获得某一个editView里面的字数
    * @param _editText
    * @return
    */
   public static int getEditTextLength(EditText _editText){
	   int temp = 0;
		if(_editText==null){
			temp =0;
		}else{
			// Counts characters after trimming outer whitespace; a null field counts as 0.
			temp = _editText.getText().toString().trim().length();
		}
		return temp;
   }
   
   
   /**
    * 获取某一个editView里面的字符串
    * @param _editText
    * @return
    */
   public static String getEditTextTrimString(EditText _editText){
	   String temp = null;
		if(_editText==null){
			temp = "";
		}else{
			// A null field yields "" rather than null.
			temp = _editText.getText().toString().trim();
		}
		return temp;
   }
}
