/*
 * Lets a seller edit a goods description as a vertical run of text boxes and pictures inside
 * ll_body, and converts it to and from one delimited string. Broadcasts drive the data flow:
 * "init" rebuilds the views from GoodsEditMainActivity.o_desc_info through initDate, and "save"
 * runs save(), which writes GoodsEditMainActivity._desc_info. Pictures come from the camera screen
 * (request 20) or a local picker (request 22) opened from popup windows. One shared listener,
 * itemsOnClick, serves both popups and uses tmpImageView and isChange to choose between adding,
 * replacing or deleting a picture.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.BitmapCache;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.ImageLoaderTools;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.ChangeDeletePicPopupWindow;
import com.app.ztc_buyer_android.view.SelectPicPopupWindow;
import com.zhy.imageloader.LocalListImageActivity;

import java.util.ArrayList;

public class GoodsEditSetp2Activity extends BaseActivity {
	private LinearLayout ll_body;
	private SelectPicPopupWindow menuWindow;
	private ChangeDeletePicPopupWindow changeDeletePicPopupWindow;
	/**
	 * Picture the user last tapped. The change and delete buttons of ChangeDeletePicPopupWindow
	 * act on it.
	 */
	private ImageView tmpImageView;
	/**
	 * Set by the change button before the picker reopens. onActivityResult then replaces
	 * tmpImageView instead of appending a new picture, and clears the flag afterwards.
	 */
	private boolean isChange = false;
	private LinearLayout backBtn;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsrelease_step2);
		registerBoradcastReceiver();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onCreate, so the receiver is only unregistered after
		// it was registered.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 保存数据
	 */
	public void save() {
		// Walks the children in screen order. A text box adds its text, with "∮" in front unless
		// it is the first child. A picture adds "∈" plus its tag, joined by "," to a picture just
		// before it, or by "∮∈" after text. Example: [text "a", picture p1, picture p2, text "b"]
		// gives "a∮∈p1,∈p2∮b".
		View latsView = null;
		String tmp = "";
		for (int i = 0; i < ll_body.getChildCount(); i++) {
			if (ll_body.getChildAt(i) instanceof EditText) {// 文字
				EditText editText = (EditText) ll_body.getChildAt(i);
				if (i == 0) {// 如果第一个是文字情况
					tmp += editText.getText().toString();
				} else {
					tmp += "∮" + editText.getText().toString();
				}
			} else if ((ll_body.getChildAt(i) instanceof ImageView)) {// 图片
				ImageView imageView = (ImageView) ll_body.getChildAt(i);
				if (latsView instanceof ImageView) {
					tmp += ",∈" + (String) imageView.getTag();
				} else {
					if (i == 0) {// 如果第一个是图片情况
						tmp += "∈" + (String) imageView.getTag();
					} else {
						tmp += "∮∈" + (String) imageView.getTag();
					}
				}
			}
			// Remembered so the next picture can tell whether it follows another picture.
			latsView = ll_body.getChildAt(i);
		}
		GoodsEditMainActivity._desc_info = tmp;
	}

	/**
	 * 数据初始化装载
	 */
	private void initDate() {
		// Reverses save(): segments split on "∮" that start with "∈" are picture groups split on
		// ",", and substring(1) drops each "∈" before the sort key is mapped to a path. Example:
		// "a∮∈p1,∈p2∮b" gives text a, pictures p1 and p2, then text b.
		String[] t = GoodsEditMainActivity.o_desc_info.split("∮");
		for (int i = 0; i < t.length; i++) {
			if (t[i].startsWith("∈")) {
				String[] tt = t[i].split(",");
				for (int j = 0; j < tt.length; j++) {
					addInitImageViewNoAddEditText(GoodsEditMainActivity
							.getPathBySort(tt[j].substring(1)));
				}
			} else {
				addEditText(t[i]);
			}
		}
		// Pictures loaded here get no text box after them, so one is appended when the last
		// segment is a picture group.
		if (t[t.length - 1].startsWith("∈")) {// 如果最后一个为图片，添加文字输入框
			addEditText();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		ll_body = (LinearLayout) findViewById(R.id.ll_body);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		// Saves first, so _desc_info is up to date before the step1 broadcast goes out.
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
				Intent intent = new Intent(
						"com.app.ztc_buyer_android.goodseditmainactivity_step1");
				sendBroadcast(intent);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("宝贝描述");
	}

	/**
	 * 添加文字框
	 */
	public void addEditText() {
		EditText editText = new EditText(this);
		editText.setBackgroundResource(R.drawable.transparent_shape);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		editText.setPadding(10, 10, 10, 10);
		editText.requestFocus();
		ll_body.addView(editText);
	}

	/**
	 * 添加带文字的文字框
	 */
	public void addEditText(String text) {
		EditText editText = new EditText(this);
		editText.setBackgroundResource(R.drawable.transparent_shape);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		editText.setPadding(10, 10, 10, 10);
		editText.setText(text);
		ll_body.addView(editText);
	}

	/**
	 * 添加本地图片框和其后的文字框
	 */
	public void addImageView(String path) {
		try {
			// Drops a trailing empty text box so the new picture follows the last real content.
			// EditText is a TextView, so the check catches the boxes this class adds. After this
			// the body ends with a fresh empty box again.
			if (ll_body.getChildCount() > 1) {
				View view = ll_body.getChildAt(ll_body.getChildCount() - 1);// 去除最后的空文字框
				if (view instanceof TextView) {
					if (((TextView) view).getText().toString().equals("")) {
						ll_body.removeView(view);
					}
				}
			}
			final ImageView imageView = new ImageView(this);
			// The tag is the local path, and save() writes it into the description string.
			imageView.setTag(path);
			UILUtils.displayLocalImage(this, path, imageView);
			imageView.setScaleType(ScaleType.FIT_XY);
			ll_body.addView(imageView);
			addEditText();
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tmpImageView = (ImageView) v;
					changeDeletePicPopupWindow = new ChangeDeletePicPopupWindow(
							GoodsEditSetp2Activity.this, itemsOnClick);
					// 显示窗口
					changeDeletePicPopupWindow.showAtLocation(
							(View) GoodsEditSetp2Activity.this
									.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 添加网络图片框，不添加文字框
	 */
	public void addInitImageViewNoAddEditText(String path) {
		try {
			// The tag is the disk-cache path that ImageLoaderTools gives for the full upload URL,
			// not the URL itself. save() writes that tag.
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setTag(ImageLoaderTools.getDiscCachePathByUrl(this,
					"http://server.example/365ZTC_WebServer/uploadfiles/"
							+ path));
			UILUtils.displayImageEqualWindows(this,
					"http://server.example/365ZTC_WebServer/uploadfiles/"
							+ path, imageView);
			ll_body.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tmpImageView = (ImageView) v;
					changeDeletePicPopupWindow = new ChangeDeletePicPopupWindow(
							GoodsEditSetp2Activity.this, itemsOnClick);
					// 显示窗口
					changeDeletePicPopupWindow.showAtLocation(
							(View) GoodsEditSetp2Activity.this
									.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 移除视图
	 */
	public void removeView(View view) {
		ll_body.removeView(view);
	}

	/**
	 * 点击事件
	 */
	public void myClick(View view) {
		// Publishing saves before broadcasting the commit action. Adding a picture opens the
		// selection popup wired to the shared listener.
		switch (view.getId()) {
		case R.id.btn_fabu:
			save();
			Intent intent = new Intent(
					"com.app.ztc_buyer_android.goodseditmainactivity_commit_to_fabu");
			sendBroadcast(intent);
			break;
		case R.id.add_pic:
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) GoodsEditSetp2Activity.this
					.findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		default:
			break;
		}
	}

	/** *结果图片返回 ** */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Every result is ignored, with a toast, unless external storage is mounted.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD卡不存在", 1000).show();
				return;
			}
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// When isChange is set, the tapped picture takes the "oldPhoto" path as its tag
				// and bitmap. Otherwise the "newPhoto" file is deleted and "oldPhoto" is appended
				// as a new picture with a text box after it.
				case 20:
				case 21:
					System.out.println("压缩前的照片路径"
							+ data.getStringExtra("oldPhoto"));
					System.out.println("压缩后的照片路径"
							+ data.getStringExtra("newPhoto"));
					if (isChange) {
						tmpImageView.setTag(data.getStringExtra("oldPhoto"));
						tmpImageView.setImageBitmap(BitmapCache.getInstance()
								.getBitmap(data.getStringExtra("oldPhoto"),
										this));
						isChange = false;
					} else {
						BitmapFactory.decodeFile(data
								.getStringExtra("newPhoto"));
						deleteFile(data.getStringExtra("newPhoto"));
						addImageView(data.getStringExtra("oldPhoto"));
					}
					break;
				case 22:
					// Each selected path is appended in list order. Each call to addImageView adds
					// its own text box, and the next call removes it again while it is still
					// empty.
					ArrayList<String> list = data
							.getStringArrayListExtra("selectedImages");
					for (int i = 0; i < list.size(); i++) {
						addImageView(list.get(i));
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// One listener serves both popups, so whichever one is open is dismissed before the
			// button is handled.
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			if (changeDeletePicPopupWindow != null) {
				changeDeletePicPopupWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_take_photo: // 拍照
				Intent i = new Intent(GoodsEditSetp2Activity.this,
						CameraAty.class);
				startActivityForResult(i, 20);
				break;
			case R.id.btn_pick_photo: // 选择照片
				Intent intent = new Intent(GoodsEditSetp2Activity.this,
						LocalListImageActivity.class);
				startActivityForResult(intent, 22);
				break;
			case R.id.btn_change_photo: // 更换照片
				// The flag is set before the menu reopens, so the picture that comes back replaces
				// tmpImageView.
				isChange = true;
				menuWindow = new SelectPicPopupWindow(
						GoodsEditSetp2Activity.this, itemsOnClick);
				menuWindow.showAtLocation((View) GoodsEditSetp2Activity.this
						.findViewById(R.id.main), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				break;
			case R.id.btn_delete_photo: // 删除照片
				if (tmpImageView != null) {
					ll_body.removeView(tmpImageView);
				}
				break;
			default:
				break;
			}

		}

	};

	/** 监听back键 ***/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed: it saves and broadcasts step1 and returns true. Other
		// keys return false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			save();
			Intent intent = new Intent(
					"com.app.ztc_buyer_android.goodseditmainactivity_step1");
			sendBroadcast(intent);
			flag = true;
		}
		return flag;
	};

	/** 注册广播 ***/
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.goodseditmainactivity.save");
		myIntentFilter
				.addAction("com.app.ztc_buyer_android.goodseditmainactivity.init");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** 定义广播 ***/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.app.ztc_buyer_android.goodseditmainactivity.save")) {
				save();
			} else if (action
					.equals("com.app.ztc_buyer_android.goodseditmainactivity.init")) {
				System.out.println("GoodsEditSetp2Activity收到刷新界面的广播");
				// An empty description or the placeholder text gives a single empty text box.
				// Otherwise the views are rebuilt from the stored string.
				if (GoodsEditMainActivity.o_desc_info.equals("")
						|| GoodsEditMainActivity.o_desc_info.equals("暂无商品信息")) {
					addEditText();
				} else {
					initDate();
					// Re-serializes right after rebuilding, so _desc_info now holds the cache-path
					// tags set in addInitImageViewNoAddEditText.
					save();// 走一次后台保存
				}

			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The wait dialog is dismissed for every message, whatever its what code.
			dismissWaitDialog();
			switch (msg.what) {

			case 100:

				String mes = (String) msg.obj;

				Toast.makeText(GoodsEditSetp2Activity.this, mes,
						Toast.LENGTH_SHORT).show();

				break;

			case 101:

				String message = (String) msg.obj;

				// For code 101, msg.obj must hold at least three "#"-separated parts: title, page
				// number and button text.
				String[] temps = message.split("#");

				String title = temps[0];
				String pageNumber = temps[1];
				String button = temps[2];

				CommonUI.SetAlert(title, pageNumber, button,
						GoodsEditSetp2Activity.this);
				break;

			default:

				break;

			}

		}

	};
}
