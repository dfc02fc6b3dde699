/*
 * Process-wide singleton cache. getBitmap first looks up the path, then decodes the file in two
 * passes, bounds first and pixels second. It stores the result behind a soft reference, which the
 * garbage collector may clear when memory runs low.
 */
package com.app.ztc_buyer_android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/** Local pictures decoded down to about the screen's pixel count, kept by path while memory allows. */
public class BitmapCache {

	private static BitmapCache instance;
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/** The cached or newly decoded picture at path; null if it does not decode. */
	public synchronized Bitmap getBitmap(String path, Context context) {
		SoftReference<Bitmap> ref = cache.get(path);
		Bitmap bitmap = ref == null ? null : ref.get();
		// A missing entry or a cleared soft reference falls through to a fresh decode of the file.
		if (bitmap != null)
			return bitmap;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only width and height, so computeSampleSize can pick a sample size
		// without loading any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageTool.computeSampleSize(options, -1, dm.widthPixels * dm.heightPixels);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null)
			cache.put(path, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}
}
