package com.app.ztc_buyer_android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FileUtil {

	/** The whole text of a raw resource (UTF-8); "" when it cannot be read. */
	public static String getFromRaw(Context context, int rawId) {
		try {
			return new String(HttpManager.readAll(context.getResources().openRawResource(rawId)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The picture at path: with compress, decoded and re-encoded as JPEG (quality 80); without (a
	 * file that is already picture data, e.g. a disc-cache file), the bytes as they are.
	 */
	public static byte[] path2Bytes(String path, boolean compress) throws Exception {
		if (!compress)
			return HttpManager.readAll(new FileInputStream(path));
		return toJpeg(BitmapFactory.decodeFile(path));
	}

	/** As path2Bytes, but a compressed picture is first scaled down to about 800px on its long side. */
	public static byte[] path2BytesSmall(String path, boolean compress) throws Exception {
		if (!compress)
			return HttpManager.readAll(new FileInputStream(path));
		return toJpeg(BitmapUtil.getBitmap(path));
	}

	private static byte[] toJpeg(Bitmap bitmap) throws Exception {
		if (bitmap == null)
			throw new Exception("not a picture");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}
}
