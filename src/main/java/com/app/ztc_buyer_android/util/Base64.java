/*
 * Wraps the JDK Base64 codecs in two static methods: encodeBytes gives one unbroken line, and
 * decode accepts input split across lines.
 */
package com.app.ztc_buyer_android.util;

/** Standard Base64 (RFC 4648) on java.util.Base64. */
public class Base64 {

	/** Encodes without line breaks. */
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/** Decodes, skipping line breaks and other characters outside the alphabet. */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
