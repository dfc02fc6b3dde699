/*
 * Base for screens that show only a title bar with a back button over an empty body. A subclass
 * passes its title to the constructor, and onCreate then puts that title in the activity_blank
 * layout.
 */
package com.app.ztc_buyer_android;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen of which the code holds nothing but its opening: the title bar, with back, over an empty body.
 */
public class BlankActivity extends BaseActivity {
	private final String titleText;

	/**
	 * Protected, so only subclasses supply the title. Each one calls this from the public
	 * no-argument constructor that Android needs in order to create an activity.
	 */
	protected BlankActivity(String titleText) {
		this.titleText = titleText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		((TextView) findViewById(R.id.title)).setText(titleText);
	}
}
