/*
 * Answers two schema questions for an open SQLite database, each with one query whose cursor is
 * closed before returning.
 */
package com.welvelix.client.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表、字段是否存在
 */
public class DBUtil {

	public static boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName });
		// count(*) always yields one row, so the result is true exactly when the count is above
		// zero.
		boolean result = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return result;
	}

	public static boolean queryField(SQLiteDatabase db, String tableName, String fieldName) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
		boolean result = false;
		while (cursor.moveToNext()) {
			// An unknown table gives no rows and so false; names are compared ignoring case.
			if (cursor.getString(cursor.getColumnIndex("name")).equalsIgnoreCase(fieldName)) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}
}
