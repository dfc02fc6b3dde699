package com.app.ztc_buyer_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.ztc_buyer_android.R;

/** Shares text through the system's share chooser. */
public class ShareTool {

	private Context context;
	private Activity activity;

	public ShareTool(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/** Offers text (which callers write with the link in it) to the apps that take plain text. */
	public void share(String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
	}
}
