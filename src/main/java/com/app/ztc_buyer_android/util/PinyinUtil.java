package com.app.ztc_buyer_android.util;

import android.icu.text.Transliterator;

/** Pinyin of Chinese text; other characters are kept as they are. */
public class PinyinUtil {

	private static Transliterator hanToLatin;

	/** The full pinyin, lower case and without tones or spaces: "王思聪" gives "wangsicong". */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			sb.append(isHan(c) ? toPinyin(c) : String.valueOf(c));
		}
		return sb.toString();
	}

	/** The first letter of each character's pinyin: "王思聪" gives "wsc". */
	public static String getFirstSpell(String src) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			String s = isHan(c) ? toPinyin(c) : String.valueOf(c);
			if (s.length() > 0)
				sb.append(s.charAt(0));
		}
		return sb.toString();
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	private static synchronized String toPinyin(char c) {
		if (hanToLatin == null) {
			hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return hanToLatin.transliterate(String.valueOf(c)).trim().toLowerCase();
	}
}
