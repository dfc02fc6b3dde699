/*
 * Opens the gallery picker as soon as it is created, then turns the picked image into a downscaled
 * JPEG in a folder on external storage and returns both paths to the caller. onCreate starts the
 * pick, and onActivityResult decodes the file at a sampled size, scales it so its longer side is
 * at most maxPixel, writes it and finishes with RESULT_OK. Missing storage or any failing step
 * finishes with RESULT_CANCELED and empty paths. Paths containing WashOK skip compression and are
 * returned unchanged as both paths.
 */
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
import com.app.ztc_buyer_android.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述:选择相册中的图片
 */
public class LocalImageActivity extends Activity {

	/**
	 * Request code matched in onActivityResult to recognise the picker's reply.
	 */
	final int IMAGE_SELECT = 15;
	/**
	 * Upper bound in pixels for the longer side of the saved image; 0 or less turns the scaling
	 * step off.
	 */
	int maxPixel = 1024;
	private int screenWidth = 0;
	private int screenHeight = 0;
	File cache = new File(Environment.getExternalStorageDirectory(), "365ZTC");
	private String oldPhoto = "";
	private String newPhoto = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;

		// SD卡是否mounted
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_SELECT);
			} catch (Exception e) {
			
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, "sd卡不存在,请插入sd卡", Toast.LENGTH_LONG).show();
			Intent it = new Intent();
			it.putExtra("oldPhoto", "");
			it.putExtra("newPhoto", "");
			setResult(RESULT_CANCELED, it);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断返回值
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_SELECT) {
				try {
					if (!cache.exists()) {
						cache.mkdirs();
					}
					Uri uri = data.getData();
					String realPath = GetPathFromUri4kitkat.getPath(this, uri);

					oldPhoto = realPath;
					if (realPath.indexOf("WashOK") != -1) {
						Intent it = new Intent();
						it.putExtra("oldPhoto", realPath);
						it.putExtra("newPhoto", realPath);
						setResult(RESULT_OK, it);
						finish();
					} else {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first decode reads only the image bounds into options, so the sample
						// size can be worked out without allocating pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(realPath, options);
						// Passes the screen area as the pixel limit; for example, a 1080 x 1920
						// screen gives 2,073,600.
						options.inSampleSize = ImageTool.computeSampleSize(
								options, -1, screenWidth * screenHeight);
						options.inJustDecodeBounds = false;

						Bitmap bmp = BitmapFactory.decodeFile(realPath, options);

						// The file name is the current time to the second plus .jpg, inside the
						// cache folder.
						newPhoto = cache.getAbsolutePath()
								+ File.separator
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()) + ".jpg";
						// The stream is opened before the bitmap is checked, so it is closed on
						// both branches below.
						FileOutputStream fos = new FileOutputStream(newPhoto);
						if (bmp != null) {
							int bmpWidth = bmp.getWidth();
							int bmpHeight = bmp.getHeight();
							int maxbmpPixel = Math.max(bmpWidth, bmpHeight);

							if (maxPixel > 0 && maxbmpPixel > maxPixel) {
								// 获取缩放比例
								float scaleWidth = (float) (1.0 * maxPixel / maxbmpPixel);
								float scaleHeight = (float) (1.0 * maxPixel / maxbmpPixel);
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								Bitmap bmpNew = Bitmap.createBitmap(bmp, 0, 0,
										bmpWidth, bmpHeight, matrix, false);
								// The source is recycled once the scaled copy exists, so only the
								// smaller bitmap stays in memory.
								bmp.recycle();
								bmp = bmpNew;
							}
							bmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
							fos.flush();
							fos.close();

						} else {
							ToastUtil.LongToast(this, "系统返回图片的路径不存在");
							Intent it = new Intent();
							it.putExtra("oldPhoto", "");
							it.putExtra("newPhoto", "");
							// Only this failure path echoes back the caller's tag extra,
							// defaulting to 0.
							it.putExtra("tag", getIntent().getIntExtra("tag", 0));
							setResult(RESULT_CANCELED, it);
							finish();
							fos.close();
							return;
						}

						// 返回压缩后的图片路径
						Intent it = new Intent();
						it.putExtra("newPhoto", newPhoto);
						it.putExtra("oldPhoto", oldPhoto);
						setResult(RESULT_OK, it);
						finish();
					}
				} catch (Exception e) {
					
					e.printStackTrace();
					ToastUtil.LongToast(this, "LocalImage181图片压缩错误"+e.getMessage());
					Intent it = new Intent();
					it.putExtra("oldPhoto", "");
					it.putExtra("newPhoto", "");
					setResult(RESULT_CANCELED, it);
					finish();

				}
			}
		} else {
			// Any result other than OK, such as backing out of the picker, finishes without
			// setting an explicit result.
			finish();
		}
	}

}
