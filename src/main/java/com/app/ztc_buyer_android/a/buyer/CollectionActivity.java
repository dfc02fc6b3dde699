/*
 * Shows the buyer's favourites as two tabs, goods and shops, each a fragment placed in
 * R.id.fragment. onCreate first recovers any fragments the FragmentManager kept under their
 * class-name tags, then opens the tab named by the "selected" extra, which defaults to 1. The tab
 * buttons go through myClick to showFragmentWithStyle, which swaps the fragment through
 * showFragment and restyles both tab headers. The selected field lets showFragment ignore a
 * request for the tab that is already open.
 */
package com.app.ztc_buyer_android.a.buyer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseFragmentActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.buyer.fragment.CollectionGoodsFragment;
import com.app.ztc_buyer_android.a.buyer.fragment.CollectionShopFragment;

public class CollectionActivity extends BaseFragmentActivity {
	
	private Button btn_spsc,btn_dpsc;
	private LinearLayout ll_spsc,ll_dpsc,backBtn,ll_more;
	private TextView title;
	CollectionGoodsFragment collectionGoodsFragment;
	CollectionShopFragment collectionShopFragment;
	FragmentManager fm;
	/**
	 * -1 matches neither tab, so the first call to showFragment always runs a transaction.
	 */
	private int selected = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		fm = getSupportFragmentManager();
		// After the activity is recreated, the manager may still hold these fragments. Looking
		// them up by the same tag used in add keeps showFragment from adding a second copy.
		collectionGoodsFragment = (CollectionGoodsFragment) fm.findFragmentByTag(CollectionGoodsFragment.class.getName());
		collectionShopFragment = (CollectionShopFragment) fm.findFragmentByTag(CollectionShopFragment.class.getName());
		initView();
		showFragmentWithStyle(getIntent().getIntExtra("selected", 1));
	}
	
	private void initView() {
		ll_spsc = (LinearLayout) findViewById(R.id.ll_spsc);
		ll_dpsc = (LinearLayout) findViewById(R.id.ll_dpsc);
		btn_spsc = (Button) findViewById(R.id.btn_spsc);
		btn_dpsc = (Button) findViewById(R.id.btn_dpsc);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
	}
	
	public void myClick(View v) {
		switch (v.getId()) {	
		case R.id.btn_spsc:
			showFragmentWithStyle(1);
			break;
		case R.id.btn_dpsc:
			showFragmentWithStyle(2);
			break;
		}
	}
	
	/**
	 * Handles only 1 and 2; any other pos changes neither the fragment nor the styling. The chosen
	 * tab gets the order_menu background and main_color text, and the other tab gets white
	 * background and black text.
	 */
	public void showFragmentWithStyle(int pos) {
		switch (pos) {
		case 1:
			showFragment(1);
			ll_spsc.setBackgroundResource(R.drawable.order_menu);
			btn_spsc.setTextColor(getResources().getColor(R.color.main_color));
			ll_dpsc.setBackgroundColor(getResources().getColor(R.color.white));
			btn_dpsc.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			showFragment(2);
			ll_spsc.setBackgroundColor(getResources().getColor(R.color.white));
			btn_spsc.setTextColor(getResources().getColor(R.color.black));
			ll_dpsc.setBackgroundResource(R.drawable.order_menu);
			btn_dpsc.setTextColor(getResources().getColor(R.color.main_color));
			break;
		}
	}
	
	/**
	 * For example, while on tab 1, tapping goods again returns here at once. Tapping shops sets
	 * selected to 2, hides both fragments, then shows or creates the shop fragment, all in one
	 * commit. selected changes before the transaction runs.
	 */
	public void showFragment(int type){
		if (selected==type) {
			return;
		} else {
			selected = type;
		}
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding every existing fragment first leaves only the one shown or added below visible.
		hideFragments(transaction);
		switch (type) {
		case 1:
			if (collectionGoodsFragment != null) {
				transaction.show(collectionGoodsFragment);
			} else {
				collectionGoodsFragment = new CollectionGoodsFragment();
				// Each fragment is created on its first visit and then kept, so later switches
				// only show it again and its state survives.
				transaction.add(R.id.fragment, collectionGoodsFragment, CollectionGoodsFragment.class.getName());
			}
			break;
		case 2:
			if (collectionShopFragment != null) {
				transaction.show(collectionShopFragment);
			} else {
				collectionShopFragment = new CollectionShopFragment();
				transaction.add(R.id.fragment, collectionShopFragment, CollectionShopFragment.class.getName());
			}
			break;
		}
		transaction.commit();
	}

	public void hideFragments(FragmentTransaction transaction){
		if(collectionGoodsFragment!=null) {
			transaction.hide(collectionGoodsFragment);
		}
		if(collectionShopFragment!=null) {
			transaction.hide(collectionShopFragment);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
		return false;
	}
}
