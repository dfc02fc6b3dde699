/*
 * Activity screen for the third step of resubmitting a seller's account and shop details for
 * review. It fills the shop fields from the current user info and lets the user pick a region
 * through CitiesActivity and three photos by camera or local picker. It validates the fields,
 * copies them into the app-wide registration info and posts everything, photos included as Base64,
 * on a background thread. Chosen image paths and the area path live in view tags. Outcomes leave
 * through broadcasts and through handler messages: 100 shows a toast and 101 shows an alert built
 * from a "title#message#button" string.
 */
package com.app.ztc_buyer_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.Base64;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.DensityConvert;
import com.app.ztc_buyer_android.util.FileUtil;
import com.app.ztc_buyer_android.util.HttpManager;
import com.app.ztc_buyer_android.util.TelePhoneInfo;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.LocalImageActivity;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.util.ArrayList;

import kankan.wheel.widget.activity.CitiesActivity;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Navigation out of this screen happens only by broadcast; no method here calls finish(), so the
 * receivers of those actions decide what closes.
 */
public class UpdateStep3Activity extends BaseActivity {


	private EditText shop_nick;// 昵称
	private EditText full_name;// 店铺全称
	private EditText shop_address;// 店铺详细地址
	private EditText shop_contact;// 客服联系人
	private EditText shop_tel;// 客服联系电话
	/**
	 * The tag carries the raw area path that is saved and sent, while the text shows only its
	 * readable name.
	 */
	private Button area_path;// 选择地区

	/**
	 * The img_pic views are only resized here; the img_btn views show the chosen picture and hold
	 * its original file path in their tag.
	 */
	private ImageView img_pic5,img_pic6,img_pic7;
	private ImageView img_btn5,img_btn6,img_btn7;
	
	/**
	 * The three photo request codes and QYXZ_LIFE must all differ, because onActivityResult routes
	 * each result by request code alone.
	 */
	private static final int REQUEST_PHOTO_1 = 1001;
	private static final int REQUEST_PHOTO_2 = 1002;
	private static final int REQUEST_PHOTO_3 = 1003;

	private final int QYXZ_LIFE = 1011;			// 选择店铺所在地区
	private TextView tv_title;
	private LinearLayout backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_step3);
		// initView must run first, since initLayout reads the layout params of views that initView
		// looks up.
		initView();
		this.initLayout();
	}
	
	private void initView(){
		shop_nick = (EditText) findViewById(R.id.shop_nick);
		full_name = (EditText) findViewById(R.id.full_name);
		shop_address = (EditText) findViewById(R.id.shop_address);

		shop_contact = (EditText) findViewById(R.id.shop_contact);
		shop_tel = (EditText) findViewById(R.id.shop_tel);
		area_path = (Button) findViewById(R.id.area_path);
		
		// 店铺信息
		shop_nick.setText(getUserinfo().getShop_nick());
		full_name.setText(getUserinfo().getFull_name());
		shop_address.setText(getUserinfo().getShop_address());
		shop_contact.setText(getUserinfo().getShop_contact());
		shop_tel.setText(getUserinfo().getShop_tel());
		// The path is stored untouched in the tag, and getAreaNameWithSpace turns it into the
		// button label.
		area_path.setTag(getUserinfo().getArea_path());
		area_path.setText(getAreaNameWithSpace(getUserinfo().getArea_path()));
		
		// 图片显示
		img_pic5 = (ImageView)findViewById(R.id.img_pic5);
		img_pic6 = (ImageView)findViewById(R.id.img_pic6);
		img_pic7 = (ImageView)findViewById(R.id.img_pic7);
		
		img_btn5 = (ImageView)findViewById(R.id.img_btn5);
		img_btn6 = (ImageView)findViewById(R.id.img_btn6);
		img_btn7 = (ImageView)findViewById(R.id.img_btn7);

		// An empty tag means no photo has been picked yet. It also keeps the (String) casts in
		// myClick and commit from calling equals on null.
		img_btn5.setTag("");
		img_btn6.setTag("");
		img_btn7.setTag("");

        tv_title = (TextView)findViewById(R.id.title);
        tv_title.setText("重新提交审核");
        
        backBtn = (LinearLayout)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 广播返回到第二步
            	Intent intent = new Intent("com.app.ztc_buyer_android.update_step2");
            	UpdateStep3Activity.this.sendBroadcast(intent);           	
            }
        });
	}

	private void initLayout(){
		// 获得屏幕宽度
		int width = CommonUI.getDisplayWidthMetrics(this);
		// Two images share each row after 40dip of margins. For example, a 1080px screen at
		// density 3 gives (1080-120)/2 = 480 wide and 480/5*3 = 288 high; integer division runs
		// before the multiply, so 482 also gives 288.
		width = (width-DensityConvert.dip2px(this, 40.0F))/2;
		
		int height = width/5*3;
		
		ViewGroup.LayoutParams params = img_pic5.getLayoutParams();
		params.width = width;
		params.height = height;
		img_pic5.setLayoutParams(params);
		
		params = img_pic6.getLayoutParams();
		params.width = width;
		params.height = height;
		img_pic6.setLayoutParams(params);
		
		params = img_pic7.getLayoutParams();
		params.width = width;
		params.height = height;
		img_pic7.setLayoutParams(params);	

		params = img_btn5.getLayoutParams();
		params.width = width;
		params.height = height;
		img_btn5.setLayoutParams(params);
		
		params = img_btn6.getLayoutParams();
		params.width = width;
		params.height = height;
		img_btn6.setLayoutParams(params);
		
		params = img_btn7.getLayoutParams();
		params.width = width;
		params.height = height;
		img_btn7.setLayoutParams(params);
	}
	
	/**
	 * Routes taps by view id. On OK, the three photos are checked in order before check() looks at
	 * the text fields, so only the first problem found is reported.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.area_path:
			Intent intent = new Intent(UpdateStep3Activity.this,
					CitiesActivity.class);
			// The current tag is passed under the "area_id" extra so the picker can start from the
			// present selection.
			intent.putExtra("area_id", (String) area_path.getTag());
			startActivityForResult(intent, QYXZ_LIFE);
			break;
		case R.id.btn_ok:
			if(((String)img_btn5.getTag()).equals("")){
				this.postMsg(handler, "请选择商铺LOGO", 100);
			}else if(((String)img_btn6.getTag()).equals("")){
				this.postMsg(handler, "请选择营业执照", 100);
			}else if(((String)img_btn7.getTag()).equals("")){
				this.postMsg(handler, "请选择税务登记证", 100);
			}else{
				if (check()) {
					save();
				}
			}
			break;
		case R.id.img_btn5:
			selectPic(REQUEST_PHOTO_1);
			break;
			
		case R.id.img_btn6:
			selectPic(REQUEST_PHOTO_2);
			break;
			
		case R.id.img_btn7:
			selectPic(REQUEST_PHOTO_3);
			break;
		}
	}

	/**
	 * Writes into the registration info held by MyApplication, not into getUserinfo(), because
	 * commit reads its fields back from there. The area value comes from the tag, not the label.
	 */
	private void save() {
		MyApplication.getInstance().getRegisterUserinfo()
				.setShop_nick(shop_nick.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo()
				.setFull_name(full_name.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo()
				.setArea_path((String) area_path.getTag());
		MyApplication.getInstance().getRegisterUserinfo()
				.setShop_address(shop_address.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo()
				.setShop_contact(shop_contact.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo()
				.setShop_tel(shop_tel.getText().toString().trim());
		commit();
	}
	
	

	Thread infoThread;

	/**
	 * 连接网络，提交审核数据
	 */
	public void commit() {
		// The wait dialog is shown on the UI thread before the worker starts, and each outcome
		// path below dismisses it.
		this.showWaitDialog(this, null, "重新提交审核中...");
		infoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 通过post方式后去接口
					ArrayList<NameValuePair> paramsAl = new ArrayList<NameValuePair>();
					// "type" selects the server action. The user and shop ids come from the
					// logged-in user info; the remaining fields come from the registration info
					// filled by earlier steps and by save().
					paramsAl.add(getNameValuePair("type", "update_seller_info"));
					paramsAl.add(getNameValuePair("user_id", getUserinfo()
							.getId()));
					paramsAl.add(getNameValuePair("shop_id", getUserinfo()
							.getShop_id()));
					paramsAl.add(getNameValuePair("imei",
							TelePhoneInfo.getIMEI(UpdateStep3Activity.this)));

					// 表单提交的数据
					paramsAl.add(getNameValuePair("account",
							MyApplication.getInstance().getRegisterUserinfo()
									.getAccount()));
					// The stored password goes out as the output of CommonUtil.getMd5, not as
					// entered.
					paramsAl.add(getNameValuePair("password", CommonUtil
							.getMd5(MyApplication.getInstance()
									.getRegisterUserinfo().getPasswrod())));// 密码
					paramsAl.add(getNameValuePair("nick", MyApplication
							.getInstance().getRegisterUserinfo().getNick()));// 别名
					paramsAl.add(getNameValuePair("tel", MyApplication
							.getInstance().getRegisterUserinfo().getTel()));

					paramsAl.add(getNameValuePair("name", MyApplication
							.getInstance().getRegisterUserinfo().getName()));
					paramsAl.add(getNameValuePair("id_card_code",
							MyApplication.getInstance().getRegisterUserinfo()
									.getId_card_code()));
					// Each area id is derived from its path by getArea_id, and both the id and the
					// path are sent.
					paramsAl.add(getNameValuePair(
							"life_area_id",
							getArea_id(MyApplication.getInstance()
									.getRegisterUserinfo().getLife_area_path())));
					paramsAl.add(getNameValuePair("life_area_path",
							MyApplication.getInstance().getRegisterUserinfo()
									.getLife_area_path()));
					paramsAl.add(getNameValuePair("life_address",
							MyApplication.getInstance().getRegisterUserinfo()
									.getLife_address()));
					paramsAl.add(getNameValuePair(
							"area_id",
							getArea_id(MyApplication.getInstance()
									.getRegisterUserinfo().getArea_path())));
					paramsAl.add(getNameValuePair("area_path",
							MyApplication.getInstance().getRegisterUserinfo()
									.getArea_path()));
					paramsAl.add(getNameValuePair("shop_address",
							MyApplication.getInstance().getRegisterUserinfo()
									.getShop_address()));

					paramsAl.add(getNameValuePair("shop_nick", MyApplication.getInstance().getRegisterUserinfo().getShop_nick()));
					paramsAl.add(getNameValuePair("full_name", MyApplication.getInstance().getRegisterUserinfo().getFull_name()));
					paramsAl.add(getNameValuePair("shop_contact", MyApplication.getInstance().getRegisterUserinfo().getShop_contact()));
					paramsAl.add(getNameValuePair("shop_tel", MyApplication.getInstance().getRegisterUserinfo().getShop_tel()));

					
					// Every image path is read through FileUtil.path2BytesSmall with the flag true
					// and then Base64 encoded. The last three paths are the "oldPhoto" paths
					// stored in the tags by onActivityResult.
					paramsAl.add(getNameValuePair("head_pic_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getHead_pic_content(),true))));
					paramsAl.add(getNameValuePair("id_card_pic1_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getId_card_pic1_content(),true))));
					paramsAl.add(getNameValuePair("id_card_pic2_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getId_card_pic2_content(),true))));
					paramsAl.add(getNameValuePair("id_card_pic3_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getId_card_pic3_content(),true))));
					paramsAl.add(getNameValuePair("logo_pic_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall((String)img_btn5.getTag(),true))));
					paramsAl.add(getNameValuePair("business_pic_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall((String)img_btn6.getTag(),true))));
					paramsAl.add(getNameValuePair("tax_pic_content",
							Base64.encodeBytes(FileUtil.path2BytesSmall((String)img_btn7.getTag(),true))));

					// A blocking call, which is why the whole request runs on infoThread rather
					// than the UI thread.
					String retPost = HttpManager.posturl(paramsAl,
							"https://server.example/365ZTC_WebServer/getInfo.aspx", "utf-8");

					// A null, blank, "error" or "null" reply counts as a failure. Three parts
					// joined by '#' become message 101, which the handler splits back into title,
					// text and button.
					if (retPost == null || retPost.trim().equals("error")
							|| retPost.trim().equals("")
							|| retPost.trim().equals("null")) {
						dismissWaitDialog();
						postMsg(handler, getString(R.string.app_name) + "#"
								+ getString(R.string.getinfo_error) + "#"
								+ getString(R.string.btn_confirm), 101);
					} else {
						// Any other reply is parsed as JSON with "Result" and "Msg". A missing key
						// throws and lands in the catch below.
						JSONObject dataJson = new JSONObject(retPost);
						String ret = dataJson.getString("Result");
						String errorMsg = dataJson.getString("Msg");

						if (ret.equals("ok")) {
							dismissWaitDialog();
							// 重新提交后账号与店铺为审核中
							getUserinfo().setStatus("3");
							getUserinfo().setShop_status("3");
							// 广播提交成功
							Intent intent = new Intent("com.app.ztc_buyer_android.update_ok");
			            	UpdateStep3Activity.this.sendBroadcast(intent);   
						} else {
							dismissWaitDialog();
							postMsg(handler, getString(R.string.app_name) + "#"
									+ errorMsg + "#"
									+ getString(R.string.btn_confirm), 101);
						}
					}
				} catch (Exception e) {
					// Any failure here, including a bad file read or bad JSON, only closes the
					// wait dialog and shows the user no message.
					dismissWaitDialog();
					e.printStackTrace();
				}
			}
		});
		infoThread.start();
	}

	/**
	 * The handler is created with the activity instance on the main thread, so messages posted
	 * from infoThread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called for every message, including validation toasts, where no dialog may be
			// showing.
			dismissWaitDialog();
			String[] messageStr;

			switch (msg.what) {
			case 100:
				String errorMsg = (String) msg.obj;
				Toast.makeText(UpdateStep3Activity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				// Expects exactly three '#'-separated parts, in the order title, message, button
				// text.
				messageStr = ((String) msg.obj).split("#");
				String title = messageStr[0];
				String message = messageStr[1];
				String btnText = messageStr[2];
				CommonUI.SetAlert(title, message, btnText, UpdateStep3Activity.this);
				break;
			}
		}
	};
	
    // 选择本地照片或者拍照
    public void selectPic(final int request_photo){
    	// Index 0 opens the camera and index 1 the local picker. Both reuse the same request code,
    	// so the result goes back to the slot that was tapped.
    	String[] itemName = new String[]{"拍照","本地照片"};
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	ad.setTitle("请选择");
    	ad.setItems(itemName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {							
					if(which==0){
						Intent intent1 = new Intent(UpdateStep3Activity.this,CameraAty.class);
						startActivityForResult(intent1, request_photo);		
					} else	if (1 == which) {
						Intent intent1 = new Intent(UpdateStep3Activity.this, LocalImageActivity.class);
						startActivityForResult(intent1, request_photo);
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
			// The storage check comes first for every result, the area picker's included. When
			// storage is not mounted, the result is dropped with only a toast.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD卡不存在", 1000).show();
			} else if (resultCode == RESULT_OK) {
				// The region picker returns its label in "result" and its value in "area_id", and
				// both are trimmed.
				if (requestCode==QYXZ_LIFE) {
					area_path.setText(data.getStringExtra("result").trim());
					area_path.setTag(data.getStringExtra("area_id").trim());
				} else {					
					System.out.println("压缩前的照片路径" + data.getStringExtra("oldPhoto"));
					System.out.println("压缩后的照片路径" + data.getStringExtra("newPhoto"));
					
			    	// The compressed "newPhoto" is decoded only for the preview, while the tag
			    	// keeps the "oldPhoto" path that commit later reads and uploads.
			    	Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("newPhoto"));
			    	// 删除临时文件
			    	this.deleteFile(data.getStringExtra("newPhoto"));
			    	
					switch (requestCode) {
					case REQUEST_PHOTO_1:
						img_btn5.setImageBitmap(bitmap); 
						img_btn5.setTag(data.getStringExtra("oldPhoto"));
						break;
						
					case REQUEST_PHOTO_2:						
						img_btn6.setImageBitmap(bitmap); 
						img_btn6.setTag(data.getStringExtra("oldPhoto"));
						break;
						
					case REQUEST_PHOTO_3:
						img_btn7.setImageBitmap(bitmap); 
						img_btn7.setTag(data.getStringExtra("oldPhoto"));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first empty one, toasting its message and
	 * returning false. The area is checked by its visible label, not its tag.
	 */
	public boolean check() {
		boolean flag = false;
		// 检查店铺信息是否填写完整

		if (shop_nick.getText().toString().trim().equals("")) {
			postMsg(handler, "店铺简称不能为空", 100);
		} else if (full_name.getText().toString().trim().equals("")) {
			postMsg(handler, "店铺全称不能为空", 100);
		} else if (shop_contact.getText().toString().trim().equals("")) {
			postMsg(handler, "客服联系人不能为空", 100);
		} else if (shop_tel.getText().toString().trim().equals("")) {
			postMsg(handler, "客服联系电话不能为空", 100);
		} else if (area_path.getText().toString().trim().equals("")) {
			postMsg(handler, "店铺所在地区不能为空", 100);
		} else if (shop_address.getText().toString().trim().equals("")) {
			postMsg(handler, "店铺详细地址不能为空", 100);
		} else {
			flag = true;
		}
		return flag;
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		boolean f = true;

		// Key code 4 is the back key. It opens the cancel confirmation and returns true to consume
		// the event; every other key returns false.
		if (keyCode == 4) {
			backWithDialog("取消重新提交审核","确定取消重新提交审核？");
		} else {
			f = false;
		}

		return f;
	}

	/**
	 * Cancel only dismisses the dialog. Confirm broadcasts the cancel action and leaves closing
	 * the dialog and screen to its receiver.
	 */
	@Override
	public void backWithDialog(String title,String message) {
		try {
			final MyAlertDialog dialog = new MyAlertDialog(this);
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
					// 广播退出
					Intent intent = new Intent("com.app.ztc_buyer_android.update_cannel");
	            	sendBroadcast(intent);   
				}
			});

			WindowManager windowManager = getWindowManager();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高
			Window dialogWindow = dialog.getWindow();
			// The dialog is sized to 80% of the display width, so a 1080px-wide screen gives
			// 864px.
			lp.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(lp);
			dialog.show();
		} catch (Exception e) {
		}
	}
	
}
