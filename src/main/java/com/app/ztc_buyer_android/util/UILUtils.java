package com.app.ztc_buyer_android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.ztc_buyer_android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/** Displays pictures through the ImageLoader that MyApplication.initImageLoader sets up. */
public class UILUtils {

	private static final DisplayImageOptions PLAIN = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();
	private static final DisplayImageOptions GOODS = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.aaa).showImageForEmptyUri(R.drawable.aaa)
			.showImageOnFail(R.drawable.broken_pic).cacheInMemory().cacheOnDisc().build();
	private static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory().cacheOnDisc().build();
	private static final DisplayImageOptions IM_IMAGE = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.broken_pic).cacheInMemory().cacheOnDisc().build();
	private static final DisplayImageOptions LOCAL = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.broken_pic).cacheInMemory().build();

	public static void displayImage(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, PLAIN);
	}

	/** With the goods placeholder while loading and a broken picture on failure. */
	public static void displayImageWithDefault(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, GOODS);
	}

	/** As displayImageWithDefault; the loaded picture is shown width wide, its height to scale. */
	public static void displayImageWithDefaultEqualWidth(Context context, String url, ImageView imageView, int width) {
		ImageLoader.getInstance().displayImage(url, imageView, GOODS, new EqualWidthListener(width));
	}

	/** The loaded picture is shown as wide as the screen, its height to scale. */
	public static void displayImageEqualWindows(Context context, String url, ImageView imageView) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().displayImage(url, imageView, PLAIN, new EqualWidthListener(width));
	}

	/** A local file by its path. */
	public static void displayLocalImage(Context context, String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView, LOCAL);
	}

	/** A chat avatar by the icon name the chat server gives (relative to URLUtil.XMPPHead). */
	public static void displayImTouxiang(Context context, String icoName, ImageView imageView) {
		String url = icoName == null || icoName.length() == 0 ? null : URLUtil.XMPPHead + icoName;
		ImageLoader.getInstance().displayImage(url, imageView, AVATAR);
	}

	/** A chat picture; progressBar shows while it loads. */
	public static void displayImImage(Context context, String url, ImageView imageView, final ProgressBar progressBar) {
		ImageLoader.getInstance().displayImage(url, imageView, IM_IMAGE, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/** Sizes the view to the given width and the loaded picture's aspect ratio. */
	private static class EqualWidthListener extends SimpleImageLoadingListener {
		private final int width;

		EqualWidthListener(int width) {
			this.width = width;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage == null || loadedImage.getWidth() == 0)
				return;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null)
				lp = new ViewGroup.LayoutParams(width, 0);
			lp.width = width;
			lp.height = width * loadedImage.getHeight() / loadedImage.getWidth();
			view.setLayoutParams(lp);
		}
	}
}
