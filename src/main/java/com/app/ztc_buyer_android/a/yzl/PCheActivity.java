/*
 * Shows the community carpool menu: four rows each start their own activity through an explicit
 * Intent. This screen stays underneath, so returning from one of them lands here again. The back
 * bar and the back key both close it with no transition animation.
 */
package com.app.ztc_buyer_android.a.yzl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;

public class PCheActivity extends BaseActivity {

	private LinearLayout backBtn;
	private TextView title;

	private LinearLayout pincheview;

	private LinearLayout pcgcview;

	private LinearLayout wdpd;

	private LinearLayout wdcy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pche_layout);
		initView();
		// Each click creates a new Intent, so repeated taps start another copy of the target
		// screen.
		pincheview = (LinearLayout) findViewById(R.id.pinche);
		pincheview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(PCheActivity.this,
						WypcdriverActivity.class);
				PCheActivity.this.startActivity(i);
			}
		});
		pcgcview = (LinearLayout) findViewById(R.id.pcgc);
		pcgcview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(PCheActivity.this,
						SearchLineActivity.class);
				PCheActivity.this.startActivity(i);
			}
		});
		wdpd = (LinearLayout) findViewById(R.id.wdpd);
		wdpd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(PCheActivity.this, WdpdActivity.class);
				PCheActivity.this.startActivity(i);
			}
		});
		wdcy = (LinearLayout) findViewById(R.id.wdcy);
		wdcy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(PCheActivity.this, WdcyActivity.class);
				PCheActivity.this.startActivity(i);
			}
		});
	}

	/**
	 * Registers the back bar and sets the fixed title; it needs the layout set first.
	 */
	private void initView() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, 0);

			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("小区拼车");
	}

	/**
	 * Finishes on the back key with no animation; false is returned for every key, so the key is
	 * not reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);

		}
		return false;
	}

}
