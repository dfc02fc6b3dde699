/*
 * Reads the intent extras once in onCreate, picks the title-bar text from them, then loads the url
 * into the WebView; the back button only finishes the screen with no animation.
 */
package com.app.ztc_buyer_android;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页页面: loads the extra "url". The title bar shows the extra "title"; a link opened from the
 * chat (extra "type" = "1") comes without one, so the url is shown there.
 */
public class WebToMainActivity extends BaseActivity {
	private LinearLayout backBtn;
	private TextView title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webtomain);
		String url = getIntent().getStringExtra("url");

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		// Comparing against the literal keeps a missing type extra from throwing, and any value
		// other than "1", an absent one included, shows the title extra.
		if ("1".equals(getIntent().getStringExtra("type"))) {
			title.setText(url);
		} else {
			title.setText(getIntent().getStringExtra("title"));
		}

		webview = (WebView) findViewById(R.id.webview);
		// With a plain WebViewClient set, links tapped inside the page load in this same WebView
		// and are not handed to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}
}
