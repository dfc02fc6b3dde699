/*
 * Tries document Uris first: their id is split on ":" into a type or volume and the rest, and the
 * provider authority picks the lookup. Otherwise it falls back to the content or file scheme.
 * Every query goes through getDataColumn, which reads the _data column of the first row. Any case
 * no branch handles returns null.
 */
package com.app.ztc_buyer_android.view;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked file's Uri: a file Uri, a content Uri with a _data column, or (from API 19
 * on) a document Uri of the external storage, downloads or media providers.
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		// Document Uris exist only from API 19, so isDocumentUri is called only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// For example, "primary:DCIM/a.jpg" gives split[0] "primary" and split[1]
			// "DCIM/a.jpg", which the next branch appends to the external storage directory.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// A "raw:" id already holds a full path; substring(4) drops just that prefix.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				long id;
				try {
					// A non-numeric id returns null instead of throwing.
					id = Long.parseLong(docId);
				} catch (NumberFormatException e) {
					return null;
				}
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), id);
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Looks up the row whose _id is the part after ":", for example "42" from
				// "image:42".
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Returns null when the cursor is null or empty. The finally block closes the cursor on every
	 * return or exception.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
