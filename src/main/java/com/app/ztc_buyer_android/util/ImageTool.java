package com.app.ztc_buyer_android.util;

import android.graphics.BitmapFactory;

public class ImageTool {

	/**
	 * The inSampleSize for a bounds-decoded picture so that its shorter side stays at least
	 * minSideLength and its pixel count at most maxNumOfPixels (-1 leaves either open). Powers of
	 * two up to 8, multiples of 8 above.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		if (initialSize > 8)
			return (initialSize + 7) / 8 * 8;
		int roundedSize = 1;
		while (roundedSize < initialSize) {
			roundedSize <<= 1;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		if (minSideLength == -1)
			return lowerBound;
		int upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		return upperBound < lowerBound ? lowerBound : upperBound;
	}
}
