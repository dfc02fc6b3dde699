/*
 * Switches the personal page between a buyer fragment and a seller fragment in one container.
 * selected (1 buyer, 2 seller) decides both which fragment shows and how the two toggle buttons
 * are styled. It is saved in the instance state, and on re-creation the fragments are looked up by
 * tag, so they are reused rather than added twice. The seller view opens only when
 * getShop_status() is "1"; other statuses lead to UpdateActivity, ShtsActivity or a toast.
 * UserInfoService starts on every resume and on each permitted toggle.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.app.ztc_buyer_android.fragment.BuyerFragment;
import com.app.ztc_buyer_android.fragment.SellerFragment;
import com.app.ztc_buyer_android.service.UserInfoService;

public class MyActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button rbtn_buyer, rbtn_seller;
	private BuyerFragment buyerfragment;
	private SellerFragment sellerfragment;

	private int selected = 1;

	FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);

		fm = getSupportFragmentManager();
		initView();
		// After re-creation, the fragment manager has already restored the fragments, so
		// references are taken again by tag. Without this, showFragment would add a second copy
		// under the same tag.
		if (savedInstanceState != null) {
			buyerfragment = (BuyerFragment) fm.findFragmentByTag("buyer");
			sellerfragment = (SellerFragment) fm.findFragmentByTag("seller");
			selected = savedInstanceState.getInt("selected", 1);
		}
		// Only a selection of 2 restyles the buttons here; for 1, the styling is left as loaded
		// from the layout.
		if (selected == 2) {
			rbtn_buyer
					.setBackgroundResource(R.drawable.linear_whiter_maincolor_solid_shape);
			rbtn_buyer.setTextColor(getResources().getColor(R.color.white));
			rbtn_seller
					.setBackgroundResource(R.drawable.linear_whiter_white_solid_shape);
			rbtn_seller.setTextColor(getResources().getColor(R.color.main_color));
		}
		showFragment(selected);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected", selected);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MyActivity.onResume");
		Intent intent = new Intent(MyActivity.this, UserInfoService.class);
		startService(intent);
	}

	private void initView() {
		rbtn_buyer = (Button) findViewById(R.id.rbtn_buyer);
		rbtn_seller = (Button) findViewById(R.id.rbtn_seller);
	}

	@Override
	public void onClick(View v) {

	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.rbtn_buyer:
			Intent intent = new Intent(MyActivity.this, UserInfoService.class);
			startService(intent);
			if (selected != 1) {
				rbtn_buyer
						.setBackgroundResource(R.drawable.linear_whiter_white_solid_shape);
				rbtn_buyer.setTextColor(getResources().getColor(R.color.main_color));
				rbtn_seller
						.setBackgroundResource(R.drawable.linear_whiter_maincolor_solid_shape);
				rbtn_seller.setTextColor(getResources().getColor(R.color.white));
				showFragment(1);
				selected = 1;
			}
			break;
		case R.id.rbtn_seller:

			// getUserinfo() must be non-null here, since getShop_status() is called on it without
			// a check.
			if (getUserinfo().getShop_status().equals("1")) {
				Intent intent_1 = new Intent(MyActivity.this, UserInfoService.class);
				startService(intent_1);
				if (selected != 2) {
					rbtn_buyer
							.setBackgroundResource(R.drawable.linear_whiter_maincolor_solid_shape);
					rbtn_buyer.setTextColor(getResources().getColor(R.color.white));
					rbtn_seller
							.setBackgroundResource(R.drawable.linear_whiter_white_solid_shape);
					rbtn_seller.setTextColor(getResources().getColor(R.color.main_color));
					showFragment(2);
					selected = 2;
				}
			} else if (getUserinfo().getShop_status().equals("4")) {
				Intent intent_1 = new Intent(MyActivity.this, UpdateActivity.class);
				startActivity(intent_1);
				overridePendingTransition(0, 0);
			} else if (getUserinfo().getShop_status().equals("3")) {
				Intent intent_1 = new Intent(MyActivity.this, ShtsActivity.class);
				startActivity(intent_1);
				overridePendingTransition(0, 0);
			} else {
				Toast.makeText(MyActivity.this, "该账号恶意注册或其它原因被列为黑名单，有疑问请联系客服...",Toast.LENGTH_SHORT).show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every existing fragment first so two never overlap, then shows the requested one, or
	 * creates it and adds it under its tag on first use. An index other than 1 or 2 just hides
	 * both.
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();

		// 想要显示一个fragment,先隐藏所有fragment，防止重叠
		hideFragments(ft);

		// 显示或添加对应的fragment
		switch (index) {
		case 1:
			if (buyerfragment != null) {
				ft.show(buyerfragment);
			} else {
				buyerfragment = new BuyerFragment();
				ft.add(R.id.fragment, buyerfragment, "buyer");
			}
			break;
		case 2:
			if (sellerfragment != null) {
				ft.show(sellerfragment);
			} else {
				sellerfragment = new SellerFragment();
				ft.add(R.id.fragment, sellerfragment, "seller");
			}
			break;

		default:
			break;
		}
		ft.commit();
	}

	/** 隐藏fragment */
	public void hideFragments(FragmentTransaction ft) {
		if (buyerfragment != null) {
			ft.hide(buyerfragment);
		}
		if (sellerfragment != null) {
			ft.hide(sellerfragment);
		}
	}

	/**
	 * Back is consumed and sent as the quit broadcast, which MainBottomActivity answers with
	 * quitall(), so the shell handles closing instead of this child.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("MainBottomActivity.KEYCODE_BACK");
		boolean rvalue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("com.app.ztc_buyer_android.quit");
			sendBroadcast(intent);
			rvalue = true;
		}
		return rvalue;
	}

}
