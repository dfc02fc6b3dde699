/*
 * Runs the second step of member registration, where the user supplies four photos: a half-length
 * bareheaded photo, a photo holding the ID card, and the front and back of the second-generation
 * ID card. Each slot opens a chooser that starts either the camera screen or the local image
 * screen, and onActivityResult puts the returned photo into that slot. On "next", every slot must
 * be filled; the paths are then copied into the application-wide registration info. Moving between
 * steps, going back and cancelling are all done by sending broadcasts with action strings, and
 * this activity never finishes itself.
 */
package com.app.ztc_buyer_android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.LocalImageActivity;
import com.app.ztc_buyer_android.view.MyAlertDialog;

public class RegisterStep2Activity extends BaseActivity{
	/**
	 * Each slot has its own request code, so onActivityResult can tell which slot a returned photo
	 * belongs to.
	 */
	private static final int REQUEST_PHOTO_1=1001;
	private static final int REQUEST_PHOTO_2=1002;
	private static final int REQUEST_PHOTO_3=1003;
	private static final int REQUEST_PHOTO_4=1004;
	
	/**
	 * The img_btn views show the preview bitmap, and their tag holds the chosen photo path as a
	 * String; a tag of "" means that slot is still empty.
	 */
	private ImageView img_btn1,img_btn2,img_btn3,img_btn4;
	private ImageView img_pic1,img_pic2,img_pic3,img_pic4;
	
	private TextView tv_title;//标题
	private LinearLayout backBtn;//返回按钮
		
	/**
	 * Every message first dismisses the wait dialog. For what 100, obj is shown as toast text. For
	 * what 101, obj must split on "#" into at least three parts, such as "A#B#C", which are passed
	 * to CommonUI.SetAlert in that order; fewer parts throw ArrayIndexOutOfBoundsException.
	 */
	private Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissWaitDialog();
			switch(msg.what){
			case 100:
				String content100=(String)msg.obj;
				Toast.makeText(RegisterStep2Activity.this, content100, 0).show();
				break;
			case 101:
				String content=(String)msg.obj;
				String[] c=content.split("#");
				String t=c[0];
				String ti=c[1];
				String b=c[2];
				CommonUI.SetAlert(t, ti,b,RegisterStep2Activity.this);//提示框
				break;
				}
			}
		};
		
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_step2);
		// The receiver is registered here and unregistered in onDestroy, so each creation must be
		// matched by exactly one destruction.
		registerBoradcastReceiver();
		
		initView();
		// initLayout reads the view fields, so initView has to run before it.
		initLayout();
	}

	@Override
	protected void onDestroy() 
	{
		this.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	/**
	 * 组建初始化，事件初始化
	 */
	private void initView()
	{
		img_pic1=(ImageView) findViewById(R.id.img_pic1);
		img_pic2=(ImageView) findViewById(R.id.img_pic2);
		img_pic3=(ImageView) findViewById(R.id.img_pic3);
		img_pic4=(ImageView) findViewById(R.id.img_pic4);
		
		img_btn1=(ImageView) findViewById(R.id.img_btn1);
		img_btn2=(ImageView) findViewById(R.id.img_btn2);
		img_btn3=(ImageView) findViewById(R.id.img_btn3);
		img_btn4=(ImageView) findViewById(R.id.img_btn4);
		// The tags start as "" and not null, so the (String) cast and equals("") in myClick work
		// before any photo is picked.
		img_btn1.setTag("");
		img_btn2.setTag("");
		img_btn3.setTag("");
		img_btn4.setTag("");
		
		tv_title=(TextView) this.findViewById(R.id.title);//标题
		tv_title.setText("会员注册");
		backBtn=(LinearLayout) this.findViewById(R.id.backBtn);//返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back only sends the step-1 broadcast, and whatever receives it decides the
				// navigation.
				Intent intent = new Intent("com.app.ztc_buyer_android.register_step1");
				sendBroadcast(intent);
			}
		});
	}
	private void initLayout()
	{
		int width = CommonUI.getDisplayWidthMetrics(this);
		// Takes the screen width minus 40 dp and halves it, giving two images per row; the height
		// is 3/5 of that width, with integer division first, so a width of 470 gives 470/5*3 =
		// 282.
		width=(width-DensityConvert.dip2px(this, 40))/2;
		int height=width/5*3;
		ViewGroup.LayoutParams params = img_pic1.getLayoutParams();
		params.width=width;
		params.height=height;
		img_pic1.setLayoutParams(params);
		ViewGroup.LayoutParams params1 = img_pic2.getLayoutParams();
		params1.width=width;
		params1.height=height;
		img_pic2.setLayoutParams(params1);
		ViewGroup.LayoutParams params2 = img_pic3.getLayoutParams();
		params2.width=width;
		params2.height=height;
		img_pic3.setLayoutParams(params2);
		ViewGroup.LayoutParams params3 = img_pic4.getLayoutParams();
		params3.width=width;
		params3.height=height;
		img_pic4.setLayoutParams(params3);
		
		// The picker buttons get the same size as the picture views.
		ViewGroup.LayoutParams params4 = img_btn1.getLayoutParams();
		params4.width=width;
		params4.height=height;
		img_btn1.setLayoutParams(params4);
		ViewGroup.LayoutParams params5 = img_btn2.getLayoutParams();
		params5.width=width;
		params5.height=height;
		img_btn2.setLayoutParams(params5);
		ViewGroup.LayoutParams params6 = img_btn3.getLayoutParams();
		params6.width=width;
		params6.height=height;
		img_btn3.setLayoutParams(params6);
		ViewGroup.LayoutParams params7 = img_btn4.getLayoutParams();
		params7.width=width;
		params7.height=height;
		img_btn4.setLayoutParams(params7);
	}
	/**
	 * 监听事件
	 * @param view
	 */
	public void myClick(View view)
	{
		switch(view.getId())
		{
			case R.id.img_btn1:
				selectPic(REQUEST_PHOTO_1);//选择照片
				break;
			case R.id.img_btn2:
				selectPic(REQUEST_PHOTO_2);//选择照片
				break;
			case R.id.img_btn3:
				selectPic(REQUEST_PHOTO_3);//选择照片
				break;
			case R.id.img_btn4:
				selectPic(REQUEST_PHOTO_4);//选择照片
				break;
			// The slots are checked in order, and only the first empty one gets a toast; nothing
			// is saved and no broadcast is sent until all four tags are non-empty.
			case R.id.btn_next://下一步
				//校验
				if (((String)img_btn1.getTag()).equals(""))//非空校验
				{
					postMsg(handler, "请选择半身免冠照", 100);
				}
				else if (((String)img_btn2.getTag()).equals(""))//非空校验
				{
					postMsg(handler, "请选择手持身份证照", 100);
				}
				else if (((String)img_btn3.getTag()).equals(""))//非空校验
				{
					postMsg(handler, "请选择二代身份证正面", 100);
				}
				else if (((String)img_btn4.getTag()).equals(""))//非空校验
				{
					postMsg(handler, "请选择二代身份证背面", 100);
				}
				else
				{
					// save runs before the step-3 broadcast so the registration info already holds
					// all four paths when step 3 is shown.
					save();
					Intent intent = new Intent("com.app.ztc_buyer_android.register_step3");
					sendBroadcast(intent);
				}
				break;
		}
	}
	/**
	 * 保存照片路径到注册信息
	 */
	private void save()
	{
		// The tags hold the "oldPhoto" path, the one from before compression, and not the
		// compressed copy.
		MyApplication.getInstance().getRegisterUserinfo().setHead_pic_content((String)img_btn1.getTag());
		MyApplication.getInstance().getRegisterUserinfo().setId_card_pic1_content((String)img_btn2.getTag());
		MyApplication.getInstance().getRegisterUserinfo().setId_card_pic2_content((String)img_btn3.getTag());
		MyApplication.getInstance().getRegisterUserinfo().setId_card_pic3_content((String)img_btn4.getTag());
	}
	/**
	 * 选择照片
	 */
	public void selectPic(final int request_photo) 
	{
		// Choice 0 starts the camera and choice 1 the local image list; both use the same request
		// code, so the result comes back to the same slot.
		final String[] itemName = { "拍照", "本地照片" };
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("请选择");
		ad.setItems(itemName, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				try 
				{
					if (which == 0) 
					{
						Intent i = new Intent(RegisterStep2Activity.this,
								CameraAty.class);
						startActivityForResult(i, request_photo);
					} 
					else if (1 == which) 
					{
						Intent intent = new Intent(RegisterStep2Activity.this, LocalImageActivity.class);
						startActivityForResult(intent, request_photo);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		ad.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try 
		{
			// 查看SD卡是否存在
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) 
			{
				Toast.makeText(this, "SD卡不存在", 1000).show();
			} 
			else 
			{
				// If the result is not OK, the slot keeps its old image and tag. A null data would
				// throw NullPointerException, which the outer catch only prints.
				if (resultCode == RESULT_OK) 
				{
					System.out.println("压缩前的照片路径"+data.getStringExtra("oldPhoto"));
					System.out.println("压缩后的照片路径"+data.getStringExtra("newPhoto"));
					
					// The preview is decoded from the compressed "newPhoto" file before that file
					// is deleted, so decoding has to come first.
					Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("newPhoto"));
					deleteFile(data.getStringExtra("newPhoto"));//从本地删除压缩之后的照片
					// Request codes other than the four slot codes are ignored.
					switch(requestCode)
					{
					case REQUEST_PHOTO_1:
						img_btn1.setImageBitmap(bitmap);// 把图片显示在ImageView控件上
						img_btn1.setTag(data.getStringExtra("oldPhoto"));
						break;
					case REQUEST_PHOTO_2:
						img_btn2.setImageBitmap(bitmap);// 把图片显示在ImageView控件上
						img_btn2.setTag(data.getStringExtra("oldPhoto"));
						break;
					case REQUEST_PHOTO_3:
						img_btn3.setImageBitmap(bitmap);// 把图片显示在ImageView控件上
						img_btn3.setTag(data.getStringExtra("oldPhoto"));
						break;
					case REQUEST_PHOTO_4:
						img_btn4.setImageBitmap(bitmap);// 把图片显示在ImageView控件上
						img_btn4.setTag(data.getStringExtra("oldPhoto"));
						break;
					}
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册广播,接收广播
	 */
	public void registerBoradcastReceiver() 
	{

		IntentFilter myIntentFilter = new IntentFilter();
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the back key is consumed, and it sends the cancel broadcast instead of closing the
		// activity. Other keys return false without calling super.
		boolean handled = false;
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent("com.app.ztc_buyer_android.register_cannel");
			sendBroadcast(intent);
			handled = true;
		}
		return handled;
	}
	/**
	 * Shows a confirmation dialog: cancel just dismisses it, and confirm sends the cancel
	 * broadcast without dismissing. Any exception is swallowed, so no dialog appears.
	 */
	@Override
	public void backWithDialog(String title, String message) 
	{
		try
		{
			final MyAlertDialog dialog = new MyAlertDialog(this);//自定义对话框
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.app.ztc_buyer_android.register_cannel");
					sendBroadcast(intent);
				}
			});
			WindowManager m = this.getWindowManager();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高 
			Window dialogWindow = dialog.getWindow();
			// The dialog is 80% of the display width, cut to an int; a 1080-pixel display gives
			// 864.
			p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8  
			dialogWindow.setAttributes(p);
			dialog.show();
		}
		catch (Exception e) 
		{
		}
	}
	
}
