/*
 * Turns text into display forms: null to empty, amounts to two decimals or whole numbers, yuan to
 * fen, and nicknames to a masked form.
 */
package com.app.ztc_buyer_android.util;

import java.math.BigDecimal;

/**这是一个字符串处理工具类
 *
 */
public class StringUtil {
	/**如果字符串是NULL，则赋空字符串
	 */
	public static String notNull(String in) {
		String out = in;
		if (out == null) {
			out = "";
		}
		return out;
	}
	
	/**将字符串转换为带两位小数的格式
	 */
	public static String toPrice(String in){
		String out = "0";
		if(in != null && !in.equals("")){
			BigDecimal bd = new BigDecimal(in.replace("￥", ""));
			// Rounds half up, so "￥5.125" becomes "5.13"; text that is still not a number after
			// removing ￥ makes BigDecimal throw NumberFormatException.
			BigDecimal out1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            out = out1.toString();
		}
		return out;
	}
	
	/**将字符串转换为整数
	 */
	public static String toInt(String in){
		String out = "0";
		if(in != null && !in.equals("")){
			BigDecimal bd = new BigDecimal(in.replace("￥", ""));
			BigDecimal out1 = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            out = out1.toString();
		}
		return out;
	}
	
	/**将5.2元格式的字符串转换为520格式的字符串
	 */
	public static String toFen(String in){
		float in2 = Float.parseFloat(toPrice(in));
		// "5.2" becomes "5.20" through toPrice, then 5.2f times 100 gives 520.0, and toInt returns
		// "520"; rounding there absorbs small float error.
		return toInt((in2 * 100) + "");
	}

    public static String hideNick(String nick) {
        String shortName = nick;
        // Keeps the first character and the one before last: "abcd" becomes "a**c", "ab" becomes
        // "a**a", and "a" becomes "a**".
        if (shortName.length() >= 2) {
            shortName = shortName.substring(0, 1) + "**"
                    + shortName.substring(shortName.length() - 2, shortName.length() - 1);
        } else {
            shortName = shortName + "**";
        }
        return shortName;
    }
	
}
