/*
 * Lets the seller compose a goods description as a vertical list of text boxes and pictures,
 * stored as one string in GoodsReleaseMainActivity._desc_info. onCreate either starts with one
 * blank text box or rebuilds the list from that string (initDate), and save() writes the list back
 * into it. The list is saved on a broadcast from the main screen, on the back button or back key
 * (which then broadcasts a step-1 action), and before the publish broadcast. Pictures come from a
 * camera screen or a local image list through onActivityResult. Tapping a picture opens a
 * change/delete popup that acts on tmpImageView.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.BitmapCache;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.ChangeDeletePicPopupWindow;
import com.app.ztc_buyer_android.view.SelectPicPopupWindow;
import com.zhy.imageloader.LocalListImageActivity;

import java.util.ArrayList;

public class GoodsReleaseSetp2Activity extends BaseActivity {
	private LinearLayout ll_body;
	private SelectPicPopupWindow menuWindow;
	private ChangeDeletePicPopupWindow changeDeletePicPopupWindow;

	private LinearLayout backBtn;
	private TextView title;
	/**
	 * The picture most recently tapped; the change and delete actions in itemsOnClick and
	 * onActivityResult act on this view.
	 */
	private ImageView tmpImageView;
	/**
	 * Set when "change photo" is chosen, so the next camera result replaces tmpImageView instead
	 * of adding a new picture; onActivityResult reads it and clears it at once.
	 */
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsrelease_step2);
		registerBoradcastReceiver();
		initView();
		// An empty stored description starts with one blank text box; any other value is parsed
		// back into text boxes and pictures.
		if (GoodsReleaseMainActivity._desc_info.equals("")) {
			addEditText();
		} else {
			initDate();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so save() runs on the save broadcast
	 * only while this screen exists.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("com.app.ztc_buyer_android.goodsreleasemainactivity.save")) {
				save();
			}
		};
	};

	/**
	 * Builds the string from the children in order: text boxes are separated by ∮, each picture
	 * path gets a leading ∈, and back-to-back pictures are joined by a comma. Example: [text "a",
	 * image p1, image p2, text "b"] becomes "a∮∈p1,∈p2∮b". Children that are neither EditText nor
	 * ImageView add nothing.
	 */
	public void save() {
		View latsView = null;
		String tmp = "";
		for (int i = 0; i < ll_body.getChildCount(); i++) {
			if (ll_body.getChildAt(i) instanceof EditText) {
				EditText editText = (EditText) ll_body.getChildAt(i);
				if (i == 0) {
					tmp += editText.getText().toString();
				} else {
					tmp += "∮" + editText.getText().toString();
				}
			} else if (ll_body.getChildAt(i) instanceof ImageView) {
				ImageView imageView = (ImageView) ll_body.getChildAt(i);
				// latsView holds the previous child, so a picture right after another picture is
				// joined with "," rather than starting a new ∮ segment.
				if (latsView instanceof ImageView) {
					tmp += ",∈" + (String) (imageView.getTag());
				} else if (i == 0) {
					tmp += "∈" + (String) (imageView.getTag());
				} else {
					tmp += "∮∈" + (String) (imageView.getTag());
				}
			}
			latsView = ll_body.getChildAt(i);
		}
		GoodsReleaseMainActivity._desc_info = tmp;
	}

	/**
	 * Reverses save(): "a∮∈p1,∈p2∮b" splits into "a", "∈p1,∈p2" and "b". The middle segment splits
	 * on commas into "∈p1" and "∈p2", and each becomes a picture. The other segments become text
	 * boxes.
	 */
	private void initDate() {
		String t[] = GoodsReleaseMainActivity._desc_info.split("∮");
		for (int i = 0; i < t.length; i++) {
			if (t[i].startsWith("∈")) {
				String tt[] = t[i].split(",");
				for (int j = 0; j < tt.length; j++) {
					// Every path in a picture group carries its own ∈ marker, so substring(1)
					// removes one character from each piece.
					addImageViewNoAddEditText(tt[j].substring(1));
				}
			} else {
				addEditText(t[i]);
			}
		}
		// If the last segment is a picture group, or there are no segments, a blank text box is
		// added so the user has somewhere to type after the last picture.
		if (t.length == 0 || t[t.length - 1].startsWith("∈")) {
			addEditText();
		}
	}

	private void initView() {
		ll_body = (LinearLayout) findViewById(R.id.ll_body);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				Intent intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_step1");
				sendBroadcast(intent);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("宝贝描述");
	}

	public void addEditText() {
		EditText editText = new EditText(this);
		editText.setBackgroundResource(R.drawable.transparent_shape);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		editText.setPadding(10, 10, 10, 10);
		// Focus is requested before the view is attached to the layout.
		editText.requestFocus();
		ll_body.addView(editText);
	}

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

	public void addImageView(String path) {
		try {
			// EditText is a TextView, so a trailing empty text box is removed before the picture
			// goes in. A new blank box is then added after the picture, which keeps the list
			// ending in one editable box instead of two. The check only runs when the layout holds
			// more than one child.
			if (ll_body.getChildCount() > 1) {
				View view = ll_body.getChildAt(ll_body.getChildCount() - 1);
				if (view instanceof TextView
						&& ((TextView) view).getText().toString().equals("")) {
					ll_body.removeView(view);
				}
			}
			ImageView imageView = new ImageView(this);
			// The tag holds the file path; save() reads it back when it writes the description
			// string.
			imageView.setTag(path);
			UILUtils.displayLocalImage(GoodsReleaseSetp2Activity.this, path, imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ll_body.addView(imageView);
			addEditText();
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tmpImageView = (ImageView) v;
					changeDeletePicPopupWindow = new ChangeDeletePicPopupWindow(
							GoodsReleaseSetp2Activity.this, itemsOnClick);
					changeDeletePicPopupWindow.showAtLocation(
							(View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Same as addImageView but adds no trailing text box. It is used when rebuilding from the
	 * stored string and when adding several gallery picks in a row.
	 */
	public void addImageViewNoAddEditText(String path) {
		try {
			ImageView imageView = new ImageView(this);
			imageView.setTag(path);
			UILUtils.displayLocalImage(GoodsReleaseSetp2Activity.this, path, imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ll_body.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tmpImageView = (ImageView) v;
					changeDeletePicPopupWindow = new ChangeDeletePicPopupWindow(
							GoodsReleaseSetp2Activity.this, itemsOnClick);
					changeDeletePicPopupWindow.showAtLocation(
							(View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		} catch (Exception e) {
		}
	}

	public void removeView(View view) {
		ll_body.removeView(view);
	}

	/**
	 * add_pic opens the picture-source popup. btn_fabu saves first, so _desc_info is current
	 * before the publish broadcast goes out.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.add_pic:
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_fabu:
			save();
			Intent intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_fabu");
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is copied and cleared before any early return, so a missing SD card or a
		// cancelled result does not leave replace mode on for the next picture.
		boolean change = isChange;
		isChange = false;
		try {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast toast = Toast.makeText(GoodsReleaseSetp2Activity.this,
						"SD卡不存在", 1000);
				toast.show();
				return;
			} else if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 20:
				case 21:
					System.out.println("压缩前的照片路径"
							+ data.getStringExtra("oldPhoto"));
					System.out.println("压缩后的照片路径"
							+ data.getStringExtra("newPhoto"));
					// Replace mode swaps the tapped picture's path and bitmap in place. Otherwise
					// newPhoto is decoded and deleted, and oldPhoto is added as a new picture
					// followed by a blank text box.
					if (change) {
						tmpImageView.setTag(data.getStringExtra("oldPhoto"));
						tmpImageView
								.setImageBitmap(BitmapCache.getInstance().getBitmap(
										data.getStringExtra("oldPhoto"),
										GoodsReleaseSetp2Activity.this));
						isChange = false;
					} else {
						BitmapFactory.decodeFile(data
								.getStringExtra("newPhoto"));
						deleteFile(data.getStringExtra("newPhoto"));
						addImageView(data.getStringExtra("oldPhoto"));
					}
					break;
				case 22:
					// Gallery results always append pictures, one per selected path, with no text
					// boxes between them; save() will join them with commas.
					ArrayList<String> list = data.getStringArrayListExtra("selectedImages");
					for (int i = 0; i < list.size(); i++) {
						addImageViewNoAddEditText(list.get(i));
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

	/**
	 * Shared by both popups: whichever popup is showing is dismissed first, then the clicked
	 * button id chooses the action. "Change" sets isChange and reopens the source popup, so the
	 * later camera result replaces tmpImageView. The camera uses request code 20 and the image
	 * list uses 22.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			if (changeDeletePicPopupWindow != null) {
				changeDeletePicPopupWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_change_photo:
				isChange = true;
				menuWindow = new SelectPicPopupWindow(
						GoodsReleaseSetp2Activity.this, itemsOnClick);
				menuWindow.showAtLocation(
						(View) GoodsReleaseSetp2Activity.this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.btn_delete_photo:
				// Deletes only the picture itself; the text boxes on either side stay as separate
				// children.
				if (tmpImageView != null) {
					ll_body.removeView(tmpImageView);
				}
				break;
			case R.id.btn_take_photo:
				 Intent i = new Intent(GoodsReleaseSetp2Activity.this,CameraAty.class);
				 startActivityForResult(i, 20);
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(GoodsReleaseSetp2Activity.this,LocalListImageActivity.class);
				startActivityForResult(intent, 22);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every message first dismisses the wait dialog. What 100 shows msg.obj as a toast. What 101
	 * expects "title#content#button" and shows it as an alert.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String p100 = (String) msg.obj;
				Toast.makeText(GoodsReleaseSetp2Activity.this, p100, Toast.LENGTH_SHORT).show();

				break;
			case 101:
				String p101 = (String) msg.obj;
				String[] temp101 = p101.split("#");
				String title = temp101[0];
				String content = temp101[1];
				String btnTxt = temp101[2];
				CommonUI.SetAlert(title, content, btnTxt,
						GoodsReleaseSetp2Activity.this);
				break;
			default:
				break;
			}
		}
	};

	// 重写系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true), so the activity is not finished here; the main screen
		// is told to go to step 1 after the description is saved. Other keys return false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			save();
			Intent intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_step1");
			sendBroadcast(intent);
			flag = true;
		}

		return flag;
	}

	/**
	 * Listens only for the main screen's save action.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity.save");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
