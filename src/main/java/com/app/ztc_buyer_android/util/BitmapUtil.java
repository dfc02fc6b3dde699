/*
 * Loads a picture with its long side capped at 800px: power-of-two sampling while decoding, then
 * an exact scale.
 */
package com.app.ztc_buyer_android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	private static final int MAX_SIDE = 800;

	/** The picture at path with its long side scaled down to 800px at most; null if it does not decode. */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles the sample size while half the side is still at least 800. For a 3000px side,
		// 3000/2=1500 passes and 3000/4=750 stops, so sample size 2 gives about 1500px, which is
		// then scaled down to 800.
		while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= MAX_SIDE)
			return bitmap;
		float scale = (float) MAX_SIDE / longSide;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
