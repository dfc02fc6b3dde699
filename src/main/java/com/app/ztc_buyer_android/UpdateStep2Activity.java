/*
 * Second step of a resubmit-for-review flow, where the user fills four photo slots before going
 * on. Tapping a slot opens a camera-or-gallery chooser, and the result comes back through
 * onActivityResult keyed by request code. Each slot button's tag holds the chosen photo's path; an
 * empty tag means the slot is still unfilled. The next button checks all four tags, copies them
 * into the application's registration user info, and broadcasts an action for step three. Moving
 * back, cancelling and moving forward are all signalled by broadcasts rather than by finishing
 * this activity directly.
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

public class UpdateStep2Activity extends BaseActivity {
     
	/**
	 * One request code per photo slot; onActivityResult uses it to pick which button receives the
	 * preview and path.
	 */
	private static final int REQUEST_PHOTO_1 = 1001;	
	private static final int REQUEST_PHOTO_2 = 1002;	
	private static final int REQUEST_PHOTO_3 = 1003;	
	private static final int REQUEST_PHOTO_4 = 1004;	

	/**
	 * Tappable slot buttons; after initView their tag is always a String, either "" or the
	 * original photo path.
	 */
	private ImageView img_btn1;	
	private ImageView img_btn2;	
	private ImageView img_btn3;	
	private ImageView img_btn4;	

	/**
	 * These four views are only sized in initLayout; nothing else here reads or changes them.
	 */
	private ImageView img_pic1;
	private ImageView img_pic2;
	private ImageView img_pic3;
	private ImageView img_pic4;
		

	private TextView tv_title;
	
	private LinearLayout backBtn;
	/**
	 * Every message first dismisses the wait dialog, then code 100 shows msg.obj as a toast and
	 * code 101 shows an alert.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			
			switch (msg.what) {
			case 100:				
				String err = (String) msg.obj;
				
				Toast.makeText(UpdateStep2Activity.this, err, 
                        Toast.LENGTH_SHORT).show(); 
				break;

			case 101:
				String errinfo = (String) msg.obj;
				// Case 101 expects at least three "#"-separated parts, e.g. "A#B#C" gives title A,
				// content B and explanation C.
				String[] strs = errinfo.split("#");
				String title = strs[0];
             	String content = strs[1];
               final  String  ntsh_explain = strs[2];
                CommonUI.SetAlert(title, content, ntsh_explain, UpdateStep2Activity.this);
				break;
			default:
				break;
			}
		}
        
	};     
	 
	
	  @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.update_step2);
	        // The receiver is registered here and unregistered in onDestroy, so the two calls must
	        // stay paired.
	        registerBoradcastReceiver();
	        initView();
	        initLayout();
	    }    
	  
	    @Override
	    protected void onDestroy() {
	        unregisterReceiver(mBroadcastReceiver);
	        super.onDestroy();
	    }	  
	    
	    private void initView(){	    	
	        img_pic1 = (ImageView) findViewById(R.id.img_pic1);	 
	        img_pic2 = (ImageView) findViewById(R.id.img_pic2);	 
	        img_pic3 = (ImageView) findViewById(R.id.img_pic3);	 
	        img_pic4 = (ImageView) findViewById(R.id.img_pic4);
	        img_btn1 = (ImageView) findViewById(R.id.img_btn1);	 
	        img_btn2 = (ImageView) findViewById(R.id.img_btn2);	 
	        img_btn3 = (ImageView) findViewById(R.id.img_btn3);	 
	        img_btn4 = (ImageView) findViewById(R.id.img_btn4);

	        // Tags start as "" so the String casts and equals("") checks in myClick never meet a
	        // null tag.
	        img_btn1.setTag("");
	        img_btn2.setTag("");
	        img_btn3.setTag("");
	        img_btn4.setTag("");

	        tv_title = (TextView) findViewById(R.id.title);
	        tv_title.setText("重新提交审核");
	        backBtn = (LinearLayout) findViewById(R.id.backBtn);
	        backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Going back to step one is requested by broadcast; this activity does not
					 // finish itself here.
					 Intent intent = new Intent("com.app.ztc_buyer_android.update_step1");
					// 发送 一个无序广播
					UpdateStep2Activity.this.sendBroadcast(intent);			
				}
			});

	    }
	    
		private void initLayout() {
			int w = CommonUI.getDisplayWidthMetrics(this);
			// Two columns share the screen width minus 40dp. For example, with a 1080px screen and
			// dip2px returning 120, w = (1080-120)/2 = 480.
			w = (w-DensityConvert.dip2px(this, 40))/2;
			// Integer division runs before multiplying, giving roughly a 5:3 ratio: 480/5*3 = 288,
			// and 481 also gives 288 because the remainder is dropped.
			int h = w/5*3;

	    	ViewGroup.LayoutParams lp = img_pic1.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_pic1.setLayoutParams(lp);
            
 	    	lp = img_pic2.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_pic2.setLayoutParams(lp);
            
  	    	lp = img_pic3.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_pic3.setLayoutParams(lp);
            
   	    	lp = img_pic4.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_pic4.setLayoutParams(lp);

	    	lp = img_btn1.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_btn1.setLayoutParams(lp);
            
   	    	lp = img_btn2.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_btn2.setLayoutParams(lp);		
            
 	    	lp = img_btn3.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_btn3.setLayoutParams(lp);
            
   	    	lp = img_btn4.getLayoutParams();
            lp.width = w;
            lp.height = h;
            img_btn4.setLayoutParams(lp);
            		
		}
	    
	    public void myClick(View v){
	    	Intent intent;
	    	
	    	switch(v.getId()){
	    		case R.id.img_btn1://头像
	    			 selectPic(REQUEST_PHOTO_1);
	    			break;
	    		case R.id.img_btn2:
	    			 selectPic(REQUEST_PHOTO_2);
	    			break;
	    		case R.id.img_btn3:
	    			 selectPic(REQUEST_PHOTO_3);
	    			break;
	    		case R.id.img_btn4:
	    			 selectPic(REQUEST_PHOTO_4);
	    			break;
	    		case R.id.btn_next://保存
	    			// Slots are checked in order, and only the first empty one is reported; break
	    			// leaves the switch without saving or broadcasting.
	    			if (((String) img_btn1.getTag()).equals("")){
	    				 postMsg(handler, "请选择半身免冠照",100);
	    			 break;
	    			}
	    			if (((String) img_btn2.getTag()).equals("")){
	    				 postMsg(handler, "请选择手持身份证照",100);
	    			 break;
	    			}
	    			if (((String) img_btn3.getTag()).equals("")){
	    				 postMsg(handler, "请选择二代身份证正面",100);
	    			 break;
	    			}
	    			if (((String) img_btn4.getTag()).equals("")){
	    				 postMsg(handler, "请选择二代身份证背面",100);
	    			 break;
	    			}
	    			
	    			// Paths are stored before the step-three broadcast, so whatever handles that
	    			// broadcast can read them from the registration info.
	    			save();
	    			intent = new Intent("com.app.ztc_buyer_android.update_step3");
					// 发送 一个无序广播
					UpdateStep2Activity.this.sendBroadcast(intent);	
	    			break;
	    			
	    		     
	    		default:
	    			break;
	    	}
	    }
	    

	    private void save(){
	    	// Slots one to four map in order to the head picture and the three ID card picture
	    	// fields.
	    	MyApplication.getInstance().getRegisterUserinfo().setHead_pic_content((String) img_btn1.getTag());
	    	MyApplication.getInstance().getRegisterUserinfo().setId_card_pic1_content((String) img_btn2.getTag());
	    	MyApplication.getInstance().getRegisterUserinfo().setId_card_pic2_content((String) img_btn3.getTag());
	    	MyApplication.getInstance().getRegisterUserinfo().setId_card_pic3_content((String) img_btn4.getTag());
	    }
	    //选择拍照还是本地照片
	    public void selectPic(final int request_photo) {    		
    		String[] itemName = new String[] { "拍照", "本地照片" };
    		AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle("请选择");
    		ad.setItems(itemName, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				try {
    					// Option 0 opens the camera screen and option 1 the local image picker;
    					// both return through onActivityResult with the same request code.
    					if (which == 0) {
    						Intent i = new Intent(UpdateStep2Activity.this, CameraAty.class);
    						startActivityForResult(i, request_photo);
    					} else if (1 == which) {
    					 Intent intent = new Intent(UpdateStep2Activity.this, LocalImageActivity.class);
                         startActivityForResult(intent, request_photo);
                         
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		});
    		ad.show();
    	}

	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          try {
        	  // When external storage is not mounted, only a toast appears and the result is
        	  // ignored, so the slot keeps its previous image and tag.
        	  if (!Environment.getExternalStorageState().equals(
                      Environment.MEDIA_MOUNTED))  //判断SD卡是否存在
                      Toast.makeText(this, "SD卡不存在", 1000).show();
        	  else if (resultCode == RESULT_OK) {
         		// The result intent carries two paths: "newPhoto" is decoded for the preview and
         		// "oldPhoto" is kept as the slot's tag.
         		System.out.println("压缩前的照片路径" + data.getStringExtra("oldPhoto"));
         		System.out.println("压缩后的照片路径" + data.getStringExtra("newPhoto"));
          	//根据图片路径显示图片
 			   Bitmap bitmap=BitmapFactory.decodeFile(data.getStringExtra("newPhoto"));
 			//删除拍的 小头像
 			   deleteFile(data.getStringExtra("newPhoto"));
 			   
          	// An unknown request code updates no slot; the bitmap is decoded anyway.
          	switch (requestCode) {
	             case REQUEST_PHOTO_1:
	            	 img_btn1.setImageBitmap(bitmap); 
	            	 img_btn1.setTag(data.getStringExtra("oldPhoto"));
	            	 break;
	             case REQUEST_PHOTO_2:
	            	 img_btn2.setImageBitmap(bitmap); 
	            	 img_btn2.setTag(data.getStringExtra("oldPhoto"));
	            	 break;
	             case REQUEST_PHOTO_3:
	            	 img_btn3.setImageBitmap(bitmap); 
	            	 img_btn3.setTag(data.getStringExtra("oldPhoto"));
	            	 break;
	             case REQUEST_PHOTO_4:
	            	 img_btn4.setImageBitmap(bitmap); 
	            	 img_btn4.setTag(data.getStringExtra("oldPhoto"));
	            	 break;
	         	}
         	}
         		
          } catch (Exception e) {
          // Any exception, such as calling getStringExtra on a null data intent, is printed, and
          // no slot is updated.
          e.printStackTrace();
           }
	  }
	 
		public void registerBoradcastReceiver(){
	        IntentFilter myIntentFilter = new IntentFilter();
	        //注册广播        
	        registerReceiver(mBroadcastReceiver, myIntentFilter);
	    }
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the back key is consumed (returns true), and it opens a confirmation dialog;
			// every other key returns false.
			boolean ret = false;
			System.out.println("KEYCODE_BACK");
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ret = true;
			//点返回键	
			backWithDialog("取消重新提交审核","确定取消重新提交审核？");
			}
			return ret;
		}
		
		

	    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Only the action is read; receiving a broadcast changes nothing in this activity.
	            String action = intent.getAction();
	        }
	    };	    
 
	    @Override
	    public void backWithDialog(String title,String message){

			try {
				final MyAlertDialog dialog = new MyAlertDialog(this);
				dialog.setTitle(title);
				dialog.setMessage(message);
				// The negative button only closes the dialog, so the user stays on this step.
				dialog.setNegativeButton("取消",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				dialog.setPositiveButton("确定",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 // Confirming cancel is only announced by broadcast; this dialog
								 // is not dismissed here.
								 Intent intent = new Intent("com.app.ztc_buyer_android.update_cannel");
							 
					
								//	 发送 一个无序广播
								 UpdateStep2Activity.this.sendBroadcast(intent);
							}
						});

				WindowManager m = getWindowManager();
				android.view.WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				Display d = m.getDefaultDisplay();
				Window dialogWindow = dialog.getWindow();
				// The dialog is 80% of the display width, e.g. 864px on a 1080px-wide display; the
				// cast truncates any fraction.
				p.width = (int) (d.getWidth() * 0.8);
				dialogWindow.setAttributes(p);
				dialog.show();
			} catch (Exception e1) {
			}
		}
			
}
