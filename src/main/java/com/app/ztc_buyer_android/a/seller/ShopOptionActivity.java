/*
 * Shows the seller's shop settings: the shop nickname from the cached user info, a square avatar
 * loaded from the server, and entries that open the shipping-address and return-address lists.
 * onCreate sizes and loads the avatar first, then binds the text and the back button. myClick
 * dispatches the list entries by view id.
 */
package com.app.ztc_buyer_android.a.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CircleImageView;

public class ShopOptionActivity extends BaseActivity {
	private TextView tv_dpmc;
	private TextView tv_dpjs;
	private TextView tv_fhdz;
	private TextView tv_thdz;
	
	private TextView title;
	private LinearLayout backBtn;
	private CircleImageView img_touxiang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopoption);
		
		initTouxiangLayout();
		initView();
	}
	private void initView(){
		tv_dpmc=(TextView)findViewById(R.id.tv_dpmc);
		tv_dpjs=(TextView)findViewById(R.id.tv_dpjs);
		tv_fhdz=(TextView)findViewById(R.id.tv_fhdz);
		tv_thdz=(TextView)findViewById(R.id.tv_thdz);
		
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
		img_touxiang = (CircleImageView) findViewById(R.id.img_touxiang);
		
		// The avatar URL is the server's upload folder joined with logo_pic_content from the user
		// info.
		UILUtils.displayImage(this, "http://server.example/365ZTC_WebServer/uploadfiles/"+getUserinfo().getLogo_pic_content(), img_touxiang);
		
		// Avatar is square and a fifth of the display width, capped at 200 px: 1080 gives 216,
		// capped to 200; 720 gives 144.
		int width = CommonUI.getDisplayWidthMetrics(ShopOptionActivity.this);
		width = width / 5;
		if (width > 200) {
			width = 200;
		}
		int height = width;
		ViewGroup.LayoutParams lp = img_touxiang.getLayoutParams();
		lp.width = width;
		lp.height = height;
		img_touxiang.setLayoutParams(lp);
	}
	
	/**
	 * ll_fhdz opens the shipping-address list and ll_thdz the return-address list; other ids do
	 * nothing.
	 */
	public void myClick(View view) {
		Intent intent=null;
		switch (view.getId()) {
		case R.id.ll_fhdz:
			intent=new Intent(this, SendAddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_thdz:
			intent=new Intent(this, ReceiveAddressListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes without a transition animation, like the back button; false is
			// returned for every key.
			finish();
			overridePendingTransition(0, 0);
		}
		return false;
	}
	
}
