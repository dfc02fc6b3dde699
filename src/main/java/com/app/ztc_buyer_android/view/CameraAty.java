package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.ImageTool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a picture with the system camera into a file and returns, as LocalImageActivity does,
 * RESULT_OK with "oldPhoto" (that picture) and "newPhoto" (a copy scaled to at most maxPixel on
 * its longest side, JPEG 75, which the caller deletes); RESULT_CANCELED when no picture is taken.
 */
public class CameraAty extends Activity {

	final int IMAGE_CAPTURE = 16;
	int maxPixel = 1024;
	File cache = new File(Environment.getExternalStorageDirectory(), "365ZTC");
	private String oldPhoto = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			oldPhoto = savedInstanceState.getString("oldPhoto");
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "sd卡不存在,请插入sd卡", Toast.LENGTH_LONG).show();
			cancel();
			return;
		}
		cache.mkdirs();
		String name = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File photo = new File(cache, name + ".jpg");
		// A second picture in the same second gets a name of its own, not the first one's file.
		for (int n = 2; photo.exists(); n++)
			photo = new File(cache, name + "_" + n + ".jpg");
		oldPhoto = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		try {
			startActivityForResult(intent, IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("oldPhoto", oldPhoto);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != IMAGE_CAPTURE || resultCode != RESULT_OK) {
			cancel();
			return;
		}
		try {
			DisplayMetrics metric = getResources().getDisplayMetrics();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(oldPhoto, options);
			options.inSampleSize = ImageTool.computeSampleSize(options, -1, metric.widthPixels * metric.heightPixels);
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(oldPhoto, options);
			if (bmp == null) {
				Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
				cancel();
				return;
			}
			int maxbmpPixel = Math.max(bmp.getWidth(), bmp.getHeight());
			if (maxbmpPixel > maxPixel) {
				float scale = (float) maxPixel / maxbmpPixel;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
			}
			String newPhoto = cache.getAbsolutePath() + File.separator
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
			FileOutputStream fos = new FileOutputStream(newPhoto);
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			fos.close();
			Intent it = new Intent();
			it.putExtra("oldPhoto", oldPhoto);
			it.putExtra("newPhoto", newPhoto);
			setResult(RESULT_OK, it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			cancel();
		}
	}

	private void cancel() {
		Intent it = new Intent();
		it.putExtra("oldPhoto", "");
		it.putExtra("newPhoto", "");
		setResult(RESULT_CANCELED, it);
		finish();
	}
}
