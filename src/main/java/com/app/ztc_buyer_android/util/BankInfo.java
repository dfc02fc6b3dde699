/*
 * Maps the first six digits of a card number to a bank name: the String overload checks the
 * length, the char overload builds a number, and binarySearch finds its index in bankBin to pick
 * the bankName entry at that index.
 */
package com.app.ztc_buyer_android.util;

import android.util.Log;

public class BankInfo {
	private final static String[] bankName = {};
	private final static long[] bankBin = {};
	
	//charBin 卡号字符数组，offset 偏移值
	public static String getNameOfBank(char[] charBin, int offset) {
		long longBin = 0;
		for (int i = 0; i < 6; i++) {
			// Each character minus '0' adds one decimal digit, so "622848..." yields 622848;
			// charBin needs at least offset + 6 characters.
			longBin = longBin * 10 + (charBin[i + offset] - '0');
		}
		Log.e("devuser.code", "bankBin: "+longBin);

		int index = binarySearch(bankBin, longBin);
		
		if (index == -1) {
			return "none";
		} else {
			 return bankName[index];
		}
	}

	// Java 实现 非递归二分查找
	// srcArray有序
	public static int binarySearch(long[] srcArray, long des) {
		// srcArray must be sorted ascending; returns the matching index or -1.
		int low = 0;
		int high = srcArray.length - 1;
		while (low <= high) {
			int middle = (low + high) / 2;
			if (des == srcArray[middle]) {
				return middle;
			} else if (des < srcArray[middle]) {
				high = middle - 1;
			} else {
				low = middle + 1;
			}
		}
		return -1;
	}

	public static String getNameOfBank(String num) {
		// Numbers shorter than six characters give "" rather than "none".
		if (num.length() >= 6) { 
			return getNameOfBank(num.toCharArray(), 0);
		} else {
			return "";
		}
	}

}
