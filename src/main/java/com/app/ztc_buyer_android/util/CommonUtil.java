/*
 * Static helpers used across screens: MD5 text, network and foreground checks, clipboard and file
 * writes, a loading dialog built in code, a camera intent, and the current time as text. Several
 * methods only forward to Common, CommonUI, DensityConvert or HttpUtil. The others use Android
 * system services, so they need a Context; no method keeps state between calls.
 */
package com.app.ztc_buyer_android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtil {

	/** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
	public static String getMd5(String str) {
		if (str == null)
			return "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0–255, and %02x keeps the leading
				// zero: -1 becomes "ff" and 5 becomes "05". The 16 digest bytes give 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions of getInstance and getBytes come back unchecked, so callers
			// need no try block.
			throw new RuntimeException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** True unless the app's process is the foreground one. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Only the process named like the package is checked, and its importance must be
				// exactly IMPORTANCE_FOREGROUND; a visible but unfocused process counts as
				// background. A null list or no match also gives true.
				if (info.processName.equals(context.getPackageName())) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		return Common.Bitmap2Bytes(bm);
	}

	public static void ErrorShow(Context context) {
		Toast.makeText(context, R.string.getinfo_error, Toast.LENGTH_SHORT).show();
	}

	/** A spinning ProgressBar put into view (when it is a ViewGroup), shown until the caller hides it. */
	public static ProgressBar ProgressBarSetInfo(View view, Context context) {
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// When view is not a ViewGroup, the bar is only returned and the caller must place it in a
		// layout.
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(bar);
		}
		return bar;
	}

	/** Puts text on the clipboard. */
	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever the clipboard held before with a plain-text clip that has no label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** Writes data to path, creating its folder. */
	public static void copyFile(byte[] data, String path, Context context) throws Exception {
		File file = new File(path);
		// mkdirs returns false when the folder already exists, and its result is ignored; if the
		// folder is still missing, opening the stream throws.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/** A loading dialog (style loading_dialog): a spinner above the text. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dip2px(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		// An ARGB colour: black with alpha 0xCC, about 80% opaque, behind the white text.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setPadding(0, dip2px(context, 10), 0, 0);
		layout.addView(text);
		// The dialog is returned unshown; the caller shows and dismisses it.
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(layout);
		return dialog;
	}

	public static int dip2px(Context context, int dp) {
		return DensityConvert.dip2px(context, dp);
	}

	public static String getPath(Context context) {
		return HttpUtil.getPath(context);
	}

	public static String getSystemTime(String pattern) {
		// A new SimpleDateFormat on each call, with the default locale and time zone; an invalid
		// pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A camera intent that writes the picture to file. */
	public static Intent getTakePickIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full picture to the file instead of
		// returning a thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public static void hideInputMethod(Activity activity) {
		CommonUI.HideInput(activity);
	}

	public static boolean isHasSdcard() {
		return Common.isHasSdcard();
	}

	public static String savefilepath() {
		return Common.savefilepath();
	}
}
