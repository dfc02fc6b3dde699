/*
 * Turns Han characters into ASCII pinyin by ICU transliteration and copies every other character
 * unchanged, through one lazily made shared instance.
 */
package com.welvelix.client.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无声调），其他字符保持不变
 */
public class PinyinUtils {

	private static PinyinUtils instance;

	private Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized PinyinUtils getInstance() {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	public String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		// Splits src into runs of Han and non-Han characters; only Han runs go through the
		// transliterator, and the spaces it puts between syllables are removed, so spaces in other
		// text survive.
		while (start < src.length()) {
			boolean han = isHan(src.charAt(start));
			int end = start + 1;
			while (end < src.length() && isHan(src.charAt(end)) == han) {
				end++;
			}
			String part = src.substring(start, end);
			sb.append(han ? transliterator.transliterate(part).replace(" ", "") : part);
			start = end;
		}
		return sb.toString();
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}
