/*
 * Shop settings screen for the signed-in seller. It shows the shop name and logo taken from
 * getUserinfo(). Its click handler opens SendAddressListActivity or ReceiveAddressListActivity.
 * The logo is loaded from the server's uploadfiles folder and sized to a square before the other
 * views are bound.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.a.seller.ReceiveAddressListActivity;
import com.app.ztc_buyer_android.a.seller.SendAddressListActivity;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CircleImageView;

public class ShopOptionActivity extends BaseActivity {
	private LinearLayout backBtn;
	private TextView title;
	private TextView tv_dpmc;
	private TextView tv_dpjs;
	private TextView tv_fhdz;
	private TextView tv_thdz;
	private CircleImageView img_touxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopoption);
		initTouxiangLayout();
		initView();
	}

	private void initView() {
		tv_dpmc = (TextView) findViewById(R.id.tv_dpmc);
		tv_dpjs = (TextView) findViewById(R.id.tv_dpjs);
		tv_fhdz = (TextView) findViewById(R.id.tv_fhdz);
		tv_thdz = (TextView) findViewById(R.id.tv_thdz);
		tv_dpmc.setText(getUserinfo().getShop_nick());
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("店铺设置");
	}

	private void initTouxiangLayout() {
		// 获取屏幕信息,设置图像宽和高
		img_touxiang = (CircleImageView) findViewById(R.id.img_touxiang);
		UILUtils.displayImage(
				ShopOptionActivity.this,
				"http://server.example/365ZTC_WebServer/uploadfiles/"
						+ getUserinfo().getLogo_pic_content(), img_touxiang);
		// The avatar is a square one fifth of the width returned by getDisplayWidthMetrics, capped
		// at 200. Example: a width of 1080 gives 216, capped to 200, while 720 gives 144.
		int sc_width = CommonUI.getDisplayWidthMetrics(this) / 5;
		int sc_height = sc_width;
		if (sc_height > 200) {
			sc_width = 200;
			sc_height = sc_width;
		}

		ViewGroup.LayoutParams parm = img_touxiang.getLayoutParams();
		parm.width = sc_width;
		parm.height = sc_height;
		img_touxiang.setLayoutParams(parm);
	}

	/**
	 * Click handler for the two address rows; any other id is ignored.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fhdz:
			Intent intent = new Intent(this, SendAddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_thdz:
			Intent intent2 = new Intent(this, ReceiveAddressListActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		// Back closes without an exit animation, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}
}
