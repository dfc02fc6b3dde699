/*
 * Static factories build custom-styled Dialogs from layouts and return them without showing them,
 * so callers must call show(). Each factory stores its dialog in the static loadingDialog. Button
 * handlers dismiss whatever that field holds at click time, so they act on the most recently
 * created dialog. createLoadingDialog offers copying a message or opening the links found in it.
 * The other two factories show a message alone or with one closing button.
 */
package com.welvelix.client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.WebToMainActivity;
import com.app.ztc_buyer_android.util.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDialog extends Dialog {
	private static ImageView spaceshipImage;
	private static Dialog loadingDialog;
	private MyDialog mthis;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MyDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyDialog(Context context) {
		super(context);
	}

	/**
	 * 得到复制或打开链接的选择弹框
	 * 
	 * @param context 上下文
	 * @param msg 
	 * @return
	 */
	public static Dialog createLoadingDialog(final Context context,final String msg) {

		// Inflated without a parent, so the layout's own root params are dropped; setContentView
		// below supplies MATCH_PARENT for both sides.
		final View v = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);// 得到加载view
		final LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.dialog_view);// 加载布局
	
		TextView t1=(TextView) v.findViewById(R.id.t1);
		TextView t2=(TextView) v.findViewById(R.id.t2);

		
		// Each call overwrites the shared static field that every click handler in this class
		// reads.
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		loadingDialog.setOnShowListener(new OnShowListener(){

			public void onShow(DialogInterface dialog) {
			}
		});
		loadingDialog.setOnDismissListener(new OnDismissListener(){

			public void onDismiss(DialogInterface dialog) {
			}});
		
		
		// Copies msg through CommonUtil, shows a toast, then dismisses the dialog.
		t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.copy(msg, context);
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
			}
		});
		
		t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(msg.indexOf("http://")==-1){
					String msg2=msg.replace("", "");
					String regex = ""; 
					Pattern mpattern = Pattern.compile(regex); 
					Matcher mmatcher = mpattern.matcher(msg2);
					// Each match starts its own WebToMainActivity with type "1" and the url, so
					// two links open two activities. With no match nothing starts and the dialog
					// stays open.
					while(mmatcher.find()){
						String reurl=mmatcher.group();
						Intent mmintent=new Intent(context, WebToMainActivity.class);
						mmintent.putExtra("type", "1");
						if(reurl.startsWith("")){
							mmintent.putExtra("url", "http://"+reurl);
						}else{
							mmintent.putExtra("url", reurl);
						}
						context.startActivity(mmintent);

						Log.i("FromClient-Matcher", mmatcher.group());
						// Calling dismiss again after the first match leaves the already dismissed
						// dialog as it is.
						loadingDialog.dismiss();
					}
				}else{
					String regex = ""; 
					Pattern mpattern = Pattern.compile(regex); 
					Matcher mmatcher = mpattern.matcher(msg);
					while(mmatcher.find()){
						String reurl=mmatcher.group();
						Intent mmintent=new Intent(context, WebToMainActivity.class);
						mmintent.putExtra("type", "1");
						if(reurl.startsWith("")){
							mmintent.putExtra("url", "http://"+reurl);
						}else{
							mmintent.putExtra("url", reurl);
						}
						context.startActivity(mmintent);

						Log.i("FromClient-Matcher", mmatcher.group());
						loadingDialog.dismiss();
					}
				}
			}
		});

		return loadingDialog;

	}
	
	/**
	 * 得到简单的弹框内容
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static Dialog createSimpleAlterDialog(final Context context,String message) {

		// Builds a message-only dialog from dialog_simple. It has no click handlers, so it closes
		// through the back key, since it is cancelable.
		final View v = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);// 得到加载view
	
		TextView t1=(TextView) v.findViewById(R.id.t1);
		t1.setText(message);
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return loadingDialog;

	}
	
	/**
	 * 得到简单的弹框内容
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static Dialog createSingleAlterDialog(final Context context,String message) {

		final View v = LayoutInflater.from(context).inflate(R.layout.dialog_simple2, null);// 得到加载view
	
		TextView t1=(TextView) v.findViewById(R.id.t1);
		t1.setText(message);
		
		Button btn1=(Button) v.findViewById(R.id.btn1);
		btn1.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		// Returned unshown, like the other factories.
		return loadingDialog;

	}
	
	
}
