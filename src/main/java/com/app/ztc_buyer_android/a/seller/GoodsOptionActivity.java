/*
 * Seller goods-management screen with two tabs, on sale and off shelf, each a fragment placed in
 * R.id.fragment. showFragmentWithStyle switches the fragment through showFragment and restyles the
 * two tab buttons. Fragments are created lazily and hidden or shown rather than replaced.
 * Fragments already held by the FragmentManager are found by tag and reused. The first tab shown
 * comes from the intent extra "selected", defaulting to 1.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseFragmentActivity;
import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.fragment.GoodsSellingFragment;
import com.app.ztc_buyer_android.a.seller.fragment.GoodsUnSellingFragment;
import com.app.ztc_buyer_android.util.DensityConvert;

/**
 * 宝贝管理
 */
public class GoodsOptionActivity extends BaseFragmentActivity {
	private LinearLayout backBtn;
	private TextView title;
	private Button btn_selling, btn_unselling;// 商品管理按钮
	private GoodsSellingFragment sellingFragment;
	private GoodsUnSellingFragment unsellingFragment;
	FragmentManager fm;
	/**
	 * Starts at -1 so the first showFragment call always runs a transaction.
	 */
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsoption);
		fm = getSupportFragmentManager();
		// The class-name tags match those passed to ft.add, so a recreated activity reuses
		// restored fragments instead of adding duplicates.
		sellingFragment = (GoodsSellingFragment) fm.findFragmentByTag(GoodsSellingFragment.class.getName());
		unsellingFragment = (GoodsUnSellingFragment) fm.findFragmentByTag(GoodsUnSellingFragment.class.getName());
		initView();
		showFragmentWithStyle(getIntent().getIntExtra("selected", 1));
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		btn_selling = (Button) findViewById(R.id.btn_selling);
		btn_unselling = (Button) findViewById(R.id.btn_unselling);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("宝贝管理");
	}

	/**
	 * 统一按钮点击事件
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_selling:// 在售宝贝
			showFragmentWithStyle(1);
			break;
		case R.id.btn_unselling:// 下架宝贝
			showFragmentWithStyle(2);
			break;
		case R.id.issue:// 发布宝贝
			Intent intent = new Intent(GoodsOptionActivity.this,
					GoodsReleaseMainActivity.class);
			// The release screen is started through the activity held by MyApplication, not
			// through this one.
			MyApplication.getInstance().getActivity()
					.startActivity(intent);
			MyApplication.getInstance().getActivity()
					.overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示fragment的切换带样式效果
	 */
	public void showFragmentWithStyle(int index) {
		// Only 1 and 2 change the styles. Any other index still resets both paddings below.
		switch (index) {
		case 1:
			showFragment(1);
			btn_selling.setBackgroundResource(R.drawable.order_menu);
			btn_selling.setTextColor(getResources().getColor(R.color.main_color));
			btn_unselling.setBackgroundColor(getResources().getColor(R.color.white));
			btn_unselling.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			showFragment(2);
			btn_selling.setBackgroundColor(getResources().getColor(R.color.white));
			btn_selling.setTextColor(getResources().getColor(R.color.black));
			btn_unselling.setBackgroundResource(R.drawable.order_menu);
			btn_unselling.setTextColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
		// Padding is reapplied after the background change, because setting a background drawable
		// can change a view's padding.
		btn_selling.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
		btn_unselling.setPadding(0, DensityConvert.dip2px(this, 10), 0,
				DensityConvert.dip2px(this, 10));
	}

	/**
	 * 显示fragment的切换
	 */
	public void showFragment(int index) {
		// Tapping the tab that is already active does nothing.
		if (selected != index) {
			selected = index;
			FragmentTransaction ft = fm.beginTransaction();
			// Hides every existing fragment first, so only the chosen one stays visible after the
			// commit.
			hideFragments(ft);
			switch (index) {
			case 1:
				if (sellingFragment != null) {
					ft.show(sellingFragment);
				} else {
					sellingFragment = new GoodsSellingFragment();
					ft.add(R.id.fragment, sellingFragment, GoodsSellingFragment.class.getName());
				}
				break;
			case 2:
				if (unsellingFragment != null) {
					ft.show(unsellingFragment);
				} else {
					unsellingFragment = new GoodsUnSellingFragment();
					ft.add(R.id.fragment, unsellingFragment, GoodsUnSellingFragment.class.getName());
				}
				break;
			default:
				break;
			}
			ft.commit();
		}
	}

	/**
	 * 隐藏
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Null checks are needed because a tab's fragment exists only after it has been shown
		// once.
		if (sellingFragment != null) {
			ft.hide(sellingFragment);
		}
		if (unsellingFragment != null) {
			ft.hide(unsellingFragment);
		}
	}
	
	/** 监听back键 ***/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		System.out.println("KEYCODE_BACK");
		// Back closes the screen with no animation. The method still returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return flag;
	};
}
