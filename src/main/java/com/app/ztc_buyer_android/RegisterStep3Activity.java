/*
 * Collects the third, shop-level step of a merchant registration: shop names, customer-service
 * contact, region, detailed address and three photos. Values from earlier steps are read from the
 * registration object returned by MyApplication.getInstance().getRegisterUserinfo(). save() writes
 * this step's fields into that same object, and commit() then posts everything on a background
 * thread. Validation prompts and server results come back through handler, which shows a toast for
 * code 100 or an alert for code 101. Region and photos are picked in child activities, and
 * onActivityResult stores each pick in the tag of the matching view.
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
 * 商家注册3
 */
public class RegisterStep3Activity extends BaseActivity{
	/**
	 * Request codes for the camera or local-image activity. onActivityResult maps 1001 to img_btn5
	 * (logo), 1002 to img_btn6 (business licence) and 1003 to img_btn7 (tax certificate).
	 */
	private static final int REQUEST_PHOTO_1 = 1001;
	private static final int REQUEST_PHOTO_2 = 1002;
	private static final int REQUEST_PHOTO_3 = 1003;
	
	/**
	 * Request code for the region picker. It differs from the photo codes, so onActivityResult can
	 * take the region branch first.
	 */
	private final int QYXZ_LIFE = 1011;
	
	private EditText shop_nick;
	private EditText full_name;
	/**
	 * Displays the chosen region name as text and keeps its area id in the tag, which save()
	 * stores as the area path.
	 */
	private Button area_path;
	private EditText shop_address;
	private EditText shop_contact;
	private EditText shop_tel;
	private ImageView img_pic5,img_pic6,img_pic7;//照片
	/**
	 * Each button's tag holds the original photo path, and "" means no photo has been chosen yet,
	 * which btn_ok tests.
	 */
	private ImageView img_btn5,img_btn6,img_btn7;//照片按钮
	
	private TextView tv_title;//标题栏名称
	private LinearLayout backBtn;
	
	Thread infoThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step3);
		initView();
		// initLayout resizes views that initView looked up, so it must run second.
		initLayout();
	}
	
	private void initView(){
		shop_nick = (EditText)findViewById(R.id.shop_nick);
		full_name = (EditText)findViewById(R.id.full_name);
		shop_address = (EditText)findViewById(R.id.shop_address);
		shop_contact = (EditText)findViewById(R.id.shop_contact);
		shop_tel = (EditText)findViewById(R.id.shop_tel);
		area_path = (Button)findViewById(R.id.area_path);
		
		img_pic5 = (ImageView)findViewById(R.id.img_pic5);
		img_pic6 = (ImageView)findViewById(R.id.img_pic6);
		img_pic7 = (ImageView)findViewById(R.id.img_pic7);
		
		img_btn5 = (ImageView)findViewById(R.id.img_btn5);
		img_btn6 = (ImageView)findViewById(R.id.img_btn6);
		img_btn7 = (ImageView)findViewById(R.id.img_btn7);
		
		// An empty-string tag is needed because btn_ok casts the tag and calls equals on it, which
		// would throw on a null tag.
		img_btn5.setTag("");
		img_btn6.setTag("");
		img_btn7.setTag("");
		
		tv_title = (TextView)findViewById(R.id.title);
		tv_title.setText("会员注册");
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back does not finish this screen; it only broadcasts this action and leaves
				// navigation to whatever receives it.
				Intent intent=new Intent("com.app.ztc_buyer_android.register_step2");
				sendBroadcast(intent);
			}
		});
	}
	
	private void initLayout(){
		//设置照片显示大小
		int ScreenWidth = CommonUI.getDisplayWidthMetrics(this);
		// Two photos fit per row after 40dp of margins. Example: width 1080px at density 3 gives
		// 40dp = 120px, so w = (1080 - 120) / 2 = 480 and h = 480 / 5 * 3 = 288. The integer
		// division by 5 happens before the multiply, so for w = 483 the result is 96 * 3 = 288
		// rather than 289.8.
		int w = (ScreenWidth - DensityConvert.dip2px(this, 40))/2;
		int h = (w/5 * 3);
		// Each view's own LayoutParams is edited and then set back, so the new size takes effect.
		ViewGroup.LayoutParams lp =img_pic5.getLayoutParams();
		lp.width = w;
		lp.height = h;
		img_pic5.setLayoutParams(lp);
		lp =img_pic6.getLayoutParams();
		lp.width = w;
		lp.height = h;
		img_pic6.setLayoutParams(lp);
		lp =img_pic7.getLayoutParams();
		lp.width = w;
		lp.height = h;
		img_pic7.setLayoutParams(lp);
		
		lp =img_btn5.getLayoutParams();
		lp.width = w;
		lp.height = h;
		img_btn5.setLayoutParams(lp);
		lp =img_btn6.getLayoutParams();
		lp.width = w;
		lp.height = h;
		img_btn6.setLayoutParams(lp);
		lp =img_btn7.getLayoutParams();
		lp.width = w;
		lp.height = h;
		img_btn7.setLayoutParams(lp);
	}
	
	/**
	 * 单击事件回调
	 * @param view
	 */
	public void myClick(View view){
		// Handles clicks by view id for the region button, the confirm button and the three photo
		// buttons.
		switch(view.getId()){
			case R.id.area_path:
				Intent intent=new Intent(RegisterStep3Activity.this,CitiesActivity.class);
				// Passes the current area id so the picker can start there; before any region is
				// picked, the tag has never been set and is null.
				intent.putExtra("area_id", (String)area_path.getTag());
				startActivityForResult(intent, QYXZ_LIFE);
			break;
			case R.id.btn_ok:				
				// Photos are checked before text fields, one at a time, so only the first missing
				// item is reported per tap.
				if(((String)img_btn5.getTag()).equals("")){
					postMsg(handler, "请选择商铺LOGO", 100);
				}else if(((String)img_btn6.getTag()).equals("")){
					postMsg(handler, "请选择营业执照", 100);
				}else if(((String)img_btn7.getTag()).equals("")){
					postMsg(handler, "请选择税务登记证", 100);
				}else if(check()){
					save();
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
	 * 注册
	 */
	private void save(){
		// The worker thread in commit() reads these values back from the shared object, so they
		// must be stored before commit runs. Text fields are trimmed, and the area path is stored
		// as the id from the tag rather than the displayed name.
		MyApplication.getInstance().getRegisterUserinfo().setShop_nick(shop_nick.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setFull_name(full_name.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setArea_path((String)area_path.getTag());
		MyApplication.getInstance().getRegisterUserinfo().setShop_address(shop_address.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setShop_contact(shop_contact.getText().toString().trim());
		MyApplication.getInstance().getRegisterUserinfo().setShop_tel(shop_tel.getText().toString().trim());
		commit();
	}
	
	
	/**
	 * 消息处理
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the wait dialog first, including plain validation toasts.
			dismissWaitDialog();
			switch(msg.what){
			case 100://提示用户
				String prompt = (String) msg.obj;
				Toast.makeText(RegisterStep3Activity.this, prompt,Toast.LENGTH_SHORT).show();
				break;
			case 101://提示用户
				String pmpt = (String) msg.obj;
				// Code 101 carries "title#message#button". For example, "App#Network error#OK"
				// becomes the title App, the message Network error and the button OK.
				String[] prmtAr = pmpt.split("#");
				String title = prmtAr[0];
				String msgs = prmtAr[1];
				String btnTxt = prmtAr[2];
				CommonUI.SetAlert(title, msgs, btnTxt,RegisterStep3Activity.this);
				break;
			}
		}
	};
	
	/**
	 * 商家注册3提交
	 */
	public void commit() {
		// The wait dialog is shown on the UI thread before the network work starts on infoThread.
		showWaitDialog(this,null,"注册中...");
		infoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					
					//第1步
					params.add(getNameValuePair("type", "reg_seller_info"));
					params.add(getNameValuePair("imei", TelePhoneInfo.getIMEI(RegisterStep3Activity.this)));
					//注册1
					params.add(getNameValuePair("account", MyApplication.getInstance().getRegisterUserinfo().getAccount()));
					// The password is sent as the MD5 of the stored plain password, never as plain
					// text.
					params.add(getNameValuePair("password", CommonUtil.getMd5(MyApplication.getInstance().getRegisterUserinfo().getPasswrod())));
					//注册2
					params.add(getNameValuePair("nick", MyApplication.getInstance().getRegisterUserinfo().getNick()));
					params.add(getNameValuePair("tel", MyApplication.getInstance().getRegisterUserinfo().getTel()));
					params.add(getNameValuePair("name", MyApplication.getInstance().getRegisterUserinfo().getName()));
					params.add(getNameValuePair("id_card_code", MyApplication.getInstance().getRegisterUserinfo().getId_card_code()));
					// The area id is computed by getArea_id from the stored path, and the path
					// itself is sent alongside it.
					params.add(getNameValuePair("life_area_id", getArea_id(MyApplication.getInstance().getRegisterUserinfo().getLife_area_path())));
					params.add(getNameValuePair("life_area_path", MyApplication.getInstance().getRegisterUserinfo().getLife_area_path()));
					params.add(getNameValuePair("life_address", MyApplication.getInstance().getRegisterUserinfo().getLife_address()));
					//注册3
					params.add(getNameValuePair("area_id", getArea_id(MyApplication.getInstance().getRegisterUserinfo().getArea_path())));
					params.add(getNameValuePair("area_path", MyApplication.getInstance().getRegisterUserinfo().getArea_path()));
					params.add(getNameValuePair("shop_address", MyApplication.getInstance().getRegisterUserinfo().getShop_address()));
					params.add(getNameValuePair("shop_nick", MyApplication.getInstance().getRegisterUserinfo().getShop_nick()));
					params.add(getNameValuePair("full_name", MyApplication.getInstance().getRegisterUserinfo().getFull_name()));
					params.add(getNameValuePair("shop_contact", MyApplication.getInstance().getRegisterUserinfo().getShop_contact()));
					params.add(getNameValuePair("shop_tel", MyApplication.getInstance().getRegisterUserinfo().getShop_tel()));
					//照片
					params.add(getNameValuePair("head_pic_content", Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getHead_pic_content(), true))));
					params.add(getNameValuePair("id_card_pic1_content", Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getId_card_pic1_content(), true))));
					params.add(getNameValuePair("id_card_pic2_content", Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getId_card_pic2_content(), true))));
					params.add(getNameValuePair("id_card_pic3_content", Base64.encodeBytes(FileUtil.path2BytesSmall(MyApplication.getInstance().getRegisterUserinfo().getId_card_pic3_content(), true))));
					//注册4 照片
					params.add(getNameValuePair("logo_pic_content", Base64.encodeBytes(FileUtil.path2BytesSmall((String)img_btn5.getTag(), true))));
					params.add(getNameValuePair("business_pic_content", Base64.encodeBytes(FileUtil.path2BytesSmall((String)img_btn6.getTag(), true))));
					params.add(getNameValuePair("tax_pic_content", Base64.encodeBytes(FileUtil.path2BytesSmall((String)img_btn7.getTag(), true))));
					
					// A blocking POST of all parameters encoded as UTF-8, run on this worker
					// thread.
					String jsonStr = HttpManager.posturl(params, "https://api.example/365ZTC_WebServer/getInfo.aspx", "utf-8");
					// A null, blank, "error" or "null" reply counts as a failure and is shown as a
					// 101 alert built from string resources.
					if (jsonStr == null || jsonStr.trim().equals("error") || jsonStr.trim().equals("") || jsonStr.trim().equals("null")) {
						dismissWaitDialog();
						postMsg(handler, getString(R.string.app_name)+"#"+getString(R.string.getinfo_error)+"#"+getString(R.string.btn_confirm), 101);
						return;
					}
					// The reply must be JSON with Result and Msg. If either key is missing,
					// getString throws, and the catch below only closes the dialog without telling
					// the user.
					JSONObject dataJson = new JSONObject(jsonStr);
					String ret = dataJson.getString("Result");
					String errorMsg = dataJson.getString("Msg");
					// Success is only the exact string "ok", and it is announced by broadcast
					// rather than by finishing here.
					if(ret.equals("ok")){
						dismissWaitDialog();
						Intent intent=new Intent("com.app.ztc_buyer_android.register_ok");
						sendBroadcast(intent);
					}else{
						dismissWaitDialog();
						// The server's Msg becomes the alert message between the two '#'
						// separators.
						postMsg(handler, getString(R.string.app_name)+"#"+errorMsg+"#"+getString(R.string.btn_confirm), 101);
					}
				} catch (Exception e) {
					dismissWaitDialog();
					e.printStackTrace();
				}
			}
		});
		infoThread.start();
	}
	
	public void selectPic(final int request_photo){
		// Item 0 opens the camera and item 1 opens local images. Both reuse the caller's request
		// code, so the result is routed only by which photo button asked.
		String []itemName = {"拍照","本地照片"};
		AlertDialog.Builder ad = new AlertDialog.Builder(RegisterStep3Activity.this);
		ad.setTitle("请选择");
		ad.setItems(itemName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					if(which == 0){
						//照相
						Intent i = new Intent(RegisterStep3Activity.this,CameraAty.class);
						startActivityForResult(i,request_photo);
					}else if(1 == which){
						//本地选取
						Intent intent = new Intent(RegisterStep3Activity.this,LocalImageActivity.class);
						startActivityForResult(intent,request_photo);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		ad.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// The storage check runs before every result, including the region picker. When
			// storage is not mounted, all results are dropped.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(RegisterStep3Activity.this, "SD卡不存在", 1000).show();
			}else{
				// A cancelled pick leaves the view and its tag unchanged.
				if(resultCode == RESULT_OK){
					if(requestCode==QYXZ_LIFE){
						// The picker must return both "result" and "area_id" extras. A missing one
						// makes trim throw, and the catch at the end swallows the error.
						String result=data.getStringExtra("result").trim();
						String area_id=data.getStringExtra("area_id").trim();
						area_path.setText(result);
						area_path.setTag(area_id);
					}else{
						// newPhoto is a compressed copy used only for the preview and then
						// deleted. oldPhoto goes into the tag, so commit uploads from the original
						// file.
						System.out.println("压缩前的照片路径"+data.getStringExtra("oldPhoto"));
						System.out.println("压缩后的照片路径"+data.getStringExtra("newPhoto"));
						//获得图片
						Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("newPhoto"));
						//删除缓存图片
						deleteFile(data.getStringExtra("newPhoto"));
						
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
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 数据提交前验证
	 * @return
	 */
	public boolean check(){
		// Fields are checked in screen order, and the first empty one shows a toast and returns
		// false.
		boolean ret = false;
		if(shop_nick.getText().toString().trim().equals("")){
			postMsg(handler, "店铺简称不能为空", 100);
		}else if(full_name.getText().toString().trim().equals("")){
			postMsg(handler, "店铺全称不能为空", 100);
		}else if(shop_contact.getText().toString().trim().equals("")){
			postMsg(handler, "客服联系人不能为空", 100);
		}else if(shop_tel.getText().toString().trim().equals("")){
			postMsg(handler, "客服联系电话不能为空", 100);
		}else if(area_path.getText().toString().trim().equals("")){
			postMsg(handler, "店铺所在地区不能为空", 100);
		}else if(shop_address.getText().toString().trim().equals("")){
			postMsg(handler, "店铺详细地址不能为空", 100);
		}else{
			ret = true;
		}
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and broadcast as a cancel. Other keys return false without calling the
		// superclass.
		boolean ret = false;
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent("com.app.ztc_buyer_android.register_cannel");
			sendBroadcast(intent);
			ret=true;
		}
		return ret;
	}
	
	@Override
	public void backWithDialog(String title,String message){
		// Any exception while building the dialog is swallowed, and the dialog is then simply not
		// shown.
		try{
		MyAlertDialog dialog=new MyAlertDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Confirm only broadcasts the cancel action; it does not dismiss this dialog itself.
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent("com.app.ztc_buyer_android.register_cannel");
				sendBroadcast(intent);
			}
		});
		
		
		WindowManager m = getWindowManager();
		WindowManager.LayoutParams p =dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			Window dialogWindow =dialog.getWindow();
			// The dialog is 80% of the display width, so a 1080px screen gives a width of 864px.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
		
		dialog.show();
		
		}catch(Exception ex){
			
		}
	}
}
