/*
 * Runs the first step of a goods release form: text inputs, a category button, a ship-from area
 * button and a pager of chosen images. Form values live in static fields of
 * GoodsReleaseMainActivity, so save() copies the inputs out and initDate() reads them back when
 * the screen is rebuilt. Images from the camera, the local picker or a drag-reorder broadcast all
 * pass through addImageView, which keeps the image views, paths and indicator dots in step. Back,
 * cancel, next-step and commit actions are sent as broadcasts rather than handled here, and each
 * is preceded by save() where the inputs matter.
 */
package com.app.ztc_buyer_android.a.seller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.SelectPicPopupWindow;
import com.app.ztc_buyer_android.view.ViewPagerGoodsOption;
import com.zhy.imageloader.LocalListImageActivity;

import java.util.ArrayList;

import kankan.wheel.widget.activity.CitiesActivity;

/**
 * 商品发布页面
 */
public class GoodsReleaseSetp1Activity extends BaseActivity implements ViewPager.OnPageChangeListener {

	// 头部
	private final int QYXZ_LIFE = 1011,/* 请求码，选择发货地区 */GOODS_TYPE = 1012;/* 请求码，所属栏目 */

	/**
	 * Shows one ImageView per entry in paths; addImageView hands it the path list and a fresh
	 * adapter each time.
	 */
	private ViewPagerGoodsOption viewPager;
	private LinearLayout backBtn, mainTopDot;
	private TextView title;

	/**
	 * imageViewsTop, paths and bitmapDotsTop are parallel: index i of each refers to the same
	 * image, so every add or clear must touch all three.
	 */
	private ArrayList<ImageView> imageViewsTop = new ArrayList<ImageView>();// 图片集合
	private ArrayList<String> paths = new ArrayList<String>();// 图片路径集合

	private ArrayList<ImageView> bitmapDotsTop = new ArrayList<ImageView>();// 指示条图片集合
	private Button select_pic, original_select_pic;
	private SelectPicPopupWindow menuWindow; // 弹出框
	private EditText et_bt, et_jg, et_kc, et_jf, et_yf;
	private Button btn_lm, btn_fhd;
	private EditText et_tgyj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsrelease_step1);
		// The receiver is registered before any view exists, and onDestroy unregisters it, so the
		// two calls must stay paired.
		registerBoradcastReceiver();
		initView();
		// initDate runs after initView because it writes into the views looked up there.
		initDate();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/******** 保存当前输入 ***********/
	public void save() {
		System.out.println("save:========");
		// Inputs are trimmed before being stored, so leading or trailing spaces never reach the
		// shared fields.
		GoodsReleaseMainActivity._bt = et_bt.getText().toString().trim();
		GoodsReleaseMainActivity._jg = et_jg.getText().toString().trim();
		GoodsReleaseMainActivity._kc = et_kc.getText().toString().trim();
		GoodsReleaseMainActivity._jf = et_jf.getText().toString().trim();
		GoodsReleaseMainActivity._yf = et_yf.getText().toString().trim();
		// The area is kept as the button tag, a path id, while the button text holds the readable
		// names.
		GoodsReleaseMainActivity._area_path = (String) btn_fhd.getTag();
		GoodsReleaseMainActivity._tgyj = et_tgyj.getText().toString().trim();

		// clone gives the shared field its own list object, so later add or clear calls on paths
		// do not change what was saved.
		GoodsReleaseMainActivity._paths = (ArrayList<String>) paths.clone();
	}

	private void initDate() {
		et_bt.setText(GoodsReleaseMainActivity._bt);
		btn_lm.setText(GoodsReleaseMainActivity._Full_path_name);// 商品所属栏目
		et_jg.setText(GoodsReleaseMainActivity._jg);
		et_kc.setText(GoodsReleaseMainActivity._kc);
		et_jf.setText(GoodsReleaseMainActivity._jf);

		et_yf.setText(GoodsReleaseMainActivity._yf);

		// An empty saved area path means none has been chosen yet, so the logged-in user's own
		// area path is shown and tagged instead.
		if (!GoodsReleaseMainActivity._area_path.equals("")) {
			btn_fhd.setText(getAreaNameWithSpace(GoodsReleaseMainActivity._area_path));
			btn_fhd.setTag(GoodsReleaseMainActivity._area_path);
		} else {
			btn_fhd.setTag(getUserinfo().getArea_path());
			btn_fhd.setText(getAreaNameWithSpace(getUserinfo().getArea_path()));
		}

		et_tgyj.setText(GoodsReleaseMainActivity._tgyj);

		// Saved images are replayed one by one, so the adapter and dots are rebuilt once per path.
		for (int i = 0; i < GoodsReleaseMainActivity._paths.size(); i++) {
			addImageView(GoodsReleaseMainActivity._paths.get(i));
		}
	}

	private void initView() {
		// top
		viewPager = (ViewPagerGoodsOption) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);// 设置监听
		mainTopDot = (LinearLayout) findViewById(R.id.mainTopDot);

		select_pic = (Button) findViewById(R.id.select_pic);
		original_select_pic = (Button) findViewById(R.id.original_select_pic);

		// step1
		et_bt = (EditText) findViewById(R.id.et_bt);
		btn_lm = (Button) findViewById(R.id.btn_lm);
		et_jg = (EditText) findViewById(R.id.et_jg);
		et_kc = (EditText) findViewById(R.id.et_kc);
		et_jf = (EditText) findViewById(R.id.et_jf);

		et_yf = (EditText) findViewById(R.id.et_yf);
		btn_fhd = (Button) findViewById(R.id.btn_fhd);
		et_tgyj = (EditText) findViewById(R.id.et_tgyj);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button does not finish this activity itself; it only broadcasts the
				// cancel action, the same one onKeyDown sends.
				Intent intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_cannel");
				sendBroadcast(intent);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("宝贝描述");
	}

	/**
	 * 添加图片视图
	 * 
	 * @param path
	 */
	public void addImageView(String path) {

		try {
			ImageView imageView = new ImageView(this);
			UILUtils.displayLocalImage(this, path, imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageViewsTop.add(imageView);
			paths.add(path);

			// A new adapter is set on every add; it reads imageViewsTop live, so getCount always
			// matches the current list.
			viewPager.setObjects(paths);
			viewPager.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return imageViewsTop.size();
				}

				@Override
				public Object instantiateItem(View container, int position) {
					try {
						// A view can have only one parent, so it is attached only when not already
						// in the pager.
						if (imageViewsTop.get(position).getParent() == null)
							((ViewPagerGoodsOption) container).addView(imageViewsTop.get(position));

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The view itself is the page key, which isViewFromObject then matches by
					// identity.
					return imageViewsTop.get(position);
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					try {
						((ViewPagerGoodsOption) container).removeView(imageViewsTop.get(position));
					} catch (Exception e) {
					}

				}
			});

			// 点互动
			bitmapDotsTop.clear();
			// Dots are rebuilt from scratch with the first highlighted. Adding a third image
			// builds dots 0 to 2 with dot 0 lit; message 108 then moves to page 2 and
			// onPageSelected lights dot 2.
			mainTopDot.removeAllViews();
			for (int i = 0; i < imageViewsTop.size(); i++) {
				ImageView img = new ImageView(this);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(params);
				img.setPadding(5, 5, 5, 5);
				if (i == 0) {
					img.setImageResource(R.drawable.cbtn2);
				} else {
					img.setImageResource(R.drawable.cbtn1);
				}
				bitmapDotsTop.add(img);
				mainTopDot.addView(img);

			}
			// Message 108 is handled later on the main thread and updates the button swap and
			// current page after all views are in place.
			handler.sendEmptyMessage(108);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while adding shows a short toast through message 100; the lists may
			// already hold the new entry.
			postMsg(handler, "添加图片失败", 100);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Lights only the dot at the selected page and dims every other one.
		for (int i = 0; i < bitmapDotsTop.size(); i++) {
			if (i == position) {
				bitmapDotsTop.get(i).setImageResource(R.drawable.cbtn2);
			} else {
				bitmapDotsTop.get(i).setImageResource(R.drawable.cbtn1);
			}
		}
	}

	public void myClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Both picture buttons open the same popup; handler message 108 makes only one of them
		// visible, depending on whether any image exists.
		case R.id.original_select_pic:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) GoodsReleaseSetp1Activity.this.findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
			break;

		case R.id.select_pic:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) GoodsReleaseSetp1Activity.this.findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
			break;

		case R.id.btn_lm:
			// 所属栏目
			save();
			intent = new Intent(this, GoodsTypeActivity.class);
			startActivityForResult(intent, GOODS_TYPE);
			break;

		case R.id.btn_fhd:
			intent = new Intent(this, CitiesActivity.class);
			// The current area id is passed on, so the area picker can start from it.
			intent.putExtra("area_id", (String) btn_fhd.getTag());
			startActivityForResult(intent, QYXZ_LIFE);
			break;

		case R.id.btn_cpms:
			if (true) {
				save();
				// Each action button saves the inputs and then broadcasts the action that names
				// the next step or commit target.
				intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_step2");
				sendBroadcast(intent);
			}
			break;

		case R.id.btn_to_canku:
			if (true) {
				save();
				intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_kucun");
				sendBroadcast(intent);
			}
			break;

		case R.id.btn_fabu:
			if (true) {
				save();
				intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_commit_to_fabu");
				sendBroadcast(intent);
			}
			break;
		}
	}

	/**
	 * 响应返回
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

		try {
			// Results are handled only while external storage is mounted; otherwise a toast is
			// shown and the result is dropped.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {

				Toast.makeText(this, "SD卡不存在", 1000).show();
			} else {
				if (resultCode == Activity.RESULT_OK) {
					// For a camera result the original photo path is added to the images and the
					// file named by newPhoto is deleted.
					if (requestCode == 20 || requestCode == 21) {
						System.out.println("压缩前的照片路径" + data.getStringExtra("oldPhoto"));
						System.out.println("压缩后的照片路径" + data.getStringExtra("newPhoto"));
						BitmapFactory.decodeFile(data.getStringExtra("newPhoto"));
						deleteFile(data.getStringExtra("newPhoto"));
						addImageView(data.getStringExtra("oldPhoto"));
					} else if (requestCode == 22) {
						// Every path the picker returns is appended in the order it was selected.
						ArrayList<String> list = data.getStringArrayListExtra("selectedImages");
						for (int i = 0; i < list.size(); i++) {
							addImageView(list.get(i));
						}
					} else if (requestCode == QYXZ_LIFE) {
						// The readable area name goes on the button text and its id on the tag,
						// matching what save() reads.
						btn_fhd.setText(data.getStringExtra("result").trim());
						btn_fhd.setTag(data.getStringExtra("area_id").trim());
					} else if (requestCode == GOODS_TYPE) {
						// 所属栏目
						GoodsReleaseMainActivity._Full_path_name = data.getStringExtra("Full_path_name");
						GoodsReleaseMainActivity._Id = data.getStringExtra("Id");
						btn_lm.setText(data.getStringExtra("Full_path_name"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****** 监听按键 *****/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and turned into the cancel broadcast; any other key
		// returns false.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Intent intent = new Intent("com.app.ztc_buyer_android.goodsreleasemainactivity_cannel");
			sendBroadcast(intent);

			result = true;
			break;
		}
		return result;
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed before the camera or picker activity starts, whichever item was
			// tapped.
			if (menuWindow != null)
				menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				Intent i = new Intent(GoodsReleaseSetp1Activity.this, CameraAty.class);
				startActivityForResult(i, 20);

				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(GoodsReleaseSetp1Activity.this, LocalListImageActivity.class);
				startActivityForResult(intent, 22);
				break;
			default:
				break;
			}

		}

	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first dismisses the wait dialog, whatever its code.
			dismissWaitDialog();
			switch (msg.what) {
			case 100:
				String msgg = (String) msg.obj;
				Toast.makeText(GoodsReleaseSetp1Activity.this, msgg, Toast.LENGTH_SHORT).show();
				break;

			case 101:
				// Message 101 expects text in the form module#content#code; fewer than three parts
				// would throw here.
				String[] tt = ((String) msg.obj).split("#");
				String mokuai = tt[0];
				String content = tt[1];
				String code = tt[2];

				CommonUI.SetAlert(mokuai, content, code, GoodsReleaseSetp1Activity.this);
				break;

			case 108:
				// With at least one image, the compact select button replaces the large original
				// one, and the reverse when there are none.
				if (imageViewsTop.size() > 0) {
					original_select_pic.setVisibility(View.GONE);
					select_pic.setVisibility(View.VISIBLE);
				} else {
					original_select_pic.setVisibility(View.VISIBLE);
					select_pic.setVisibility(View.GONE);
				}
				try {
					// Moves to the newest image; with no dots the index is -1, and any error from
					// that is swallowed.
					viewPager.setCurrentItem(bitmapDotsTop.size() - 1);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context allDate, Intent imgToMainTop) {

			String actionName = imgToMainTop.getAction();

			// The save action lets another component ask this step to store its inputs.
			if (actionName.equals("com.app.ztc_buyer_android.goodsreleasemainactivity.save")) {// 保存
				save();
			} else if (actionName.equals("com.app.ztc_buyer_android.dragactivity")) {
				// 进行图片拖动后刷新

				ArrayList<String> tPaths = imgToMainTop.getStringArrayListExtra("paths");

				// A drag reorder replaces the whole image set, so all three parallel lists and the
				// dot views are cleared before rebuilding.
				imageViewsTop.clear();
				paths.clear();
				bitmapDotsTop.clear();
				mainTopDot.removeAllViews();
				// An empty list restores the original upload button and sets an empty adapter, so
				// the pager shows no pages.
				if (tPaths.size() == 0) {
					// 切换回原始上传图片布局
					original_select_pic.setVisibility(View.VISIBLE);
					select_pic.setVisibility(View.GONE);
					viewPager.setAdapter(new PagerAdapter() {
						@Override
						public boolean isViewFromObject(View arg0, Object arg1) {
							return false;
						}

						@Override
						public int getCount() {
							return 0;
						}
					});
				} else {
					for (int j = 0; j < tPaths.size(); j++) {
						// Non-empty lists are rebuilt in the new order through addImageView, which
						// also redraws the dots.
						addImageView(tPaths.get(j));
					}
				}
			}
		}
	};

	// 注册一个广播，用于接收Activity传过来的消息。
	public void registerBoradcastReceiver() {
		// Only the drag-refresh and save actions reach this receiver; other broadcasts this class
		// sends are not received here.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.app.ztc_buyer_android.dragactivity");
		myIntentFilter.addAction("com.app.ztc_buyer_android.goodsreleasemainactivity.save");
		// 注册广播
		CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}


}
