/*
 * A Dialog with the loading_dialog style whose content is the view_image_loading_dialog layout,
 * set once in the constructor.
 */
package com.welvelix.client.view;

import android.app.Dialog;
import android.content.Context;

import com.app.ztc_buyer_android.R;

/**
 * Spinner with a short text, shown while a picture loads.
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.view_image_loading_dialog);
	}
}
