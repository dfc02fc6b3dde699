package com.app.ztc_buyer_android.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderTools {

	/** The ImageLoader disc-cache file for url (the file may not exist yet). */
	public static String getDiscCachePathByUrl(Context context, String url) {
		return ImageLoader.getInstance().getDiscCache().get(url).getPath();
	}
}
