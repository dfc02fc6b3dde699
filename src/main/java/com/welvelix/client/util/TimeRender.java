/*
 * Formats the current time and checks strings against one fixed pattern, making a new
 * SimpleDateFormat on each call because that class is not thread-safe.
 */
package com.welvelix.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天消息时间，格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeRender {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getDate() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	public static boolean isValidDate(String str) {
		if (str == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		// Strict parsing rejects out-of-range fields such as a month 13 instead of rolling them
		// over.
		format.setLenient(false);
		try {
			format.parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
