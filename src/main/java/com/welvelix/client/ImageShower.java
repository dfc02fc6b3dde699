/*
 * Shows one picture full screen from the "filePath" extra, with a loading dialog while it
 * downloads. An http path is loaded through ImageLoader, and on success initImage scales the
 * bitmap to fit the screen, centres it and attaches a multi-touch listener. The dialog is
 * dismissed when loading completes, fails or is cancelled. A broadcast with this screen's action
 * closes the screen, and onDestroy unregisters that receiver and closes a dialog still showing.
 */
package com.welvelix.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.app.ztc_buyer_android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.welvelix.client.util.MulitPointTouchListener;
import com.welvelix.client.view.ImageLoadingDialog;

public class ImageShower extends Activity {

	ImageView imageView;
	ImageLoadingDialog dialog;
	String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as the
		// screen.
		registerReceiver(receiver, new IntentFilter("com.app.ztc_buyer_android.ImageShower"));
		filePath = getIntent().getStringExtra("filePath");
		imageView = (ImageView) findViewById(R.id.image);
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Only http paths are loaded; removing "_small" turns ".../a_small.jpg" into ".../a.jpg",
		// the larger picture.
		if(filePath.startsWith("http")){
			String bigPic = filePath.replace("_small", "");
			displayImImage(this, bigPic , imageView);
		}
			

		
	}

	/** Scales the bitmap to fit the screen and centres it. */
	private void initImage(final Bitmap bitmap) {

		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		final float scaleX = (float) windowWidth / bitmap.getWidth();
		final float scaleY = (float) windowHeight / bitmap.getHeight();
		Matrix scalematrix = new Matrix();
		// The smaller ratio is used on both axes so the whole image fits with its aspect kept; a
		// 1080x1920 screen and a 2000x1000 bitmap give 0.54 and 1.92, so 0.54 makes it 1080x540.
		if (scaleX < scaleY) {
			scalematrix.postScale(scaleX, scaleX);
		} else {
			scalematrix.postScale(scaleY, scaleY);
		}
		Bitmap zoomedbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scalematrix,
				true);
		imageView.setImageBitmap(zoomedbitmap);
		// Half the spare space on each axis centres the image; in the example offsetY is
		// (1920-540)/2 = 690.
		int offsetX = (getWindowManager().getDefaultDisplay().getWidth() - zoomedbitmap.getWidth()) / 2;
		int offsetY = (getWindowManager().getDefaultDisplay().getHeight() - zoomedbitmap.getHeight()) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offsetX, offsetY);
		// MATRIX is required for the view to apply the image matrix set next.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);

		imageView.setOnTouchListener(new MulitPointTouchListener(this));
		new Handler().postDelayed(new Runnable() {
			public void run() {

				dialog.dismiss();

			}
		}, 0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Built as a field initialiser, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	public void displayImImage(Context context,String imgurl,ImageView imageView){
		 // Empty URIs and failures show broken_pic; RGB_565 decodes at two bytes per pixel.
		 DisplayImageOptions options = new DisplayImageOptions.Builder().
				 showImageForEmptyUri(R.drawable.broken_pic).
				 showImageOnFail(R.drawable.broken_pic).
				 cacheInMemory(true).
				 cacheOnDisc(true).
				 bitmapConfig(Bitmap.Config.RGB_565).build();
     ImageLoader.getInstance().displayImage(imgurl, imageView,options,new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						dialog.dismiss();
						
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						initImage(loadedImage);
						dialog.dismiss();
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dialog.dismiss();
						
					}
				});
	}
	

}
