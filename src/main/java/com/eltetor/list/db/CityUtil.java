/*
 * Strips Chinese administrative-division words, such as the city marker and the
 * autonomous-prefecture designations, from a place name and returns the rest.
 */
package com.eltetor.list.db;

public class CityUtil {
    /**
     * Each replace removes every occurrence, not just a trailing one, so a 市 anywhere in the name
     * is dropped too; for example 北京市 becomes 北京.
     */
    public static String replaceCityName(String str) {
        try {
            // Replacements run in sequence on the previous result; 黔东南苗族侗族自治州 matches only the
            // 苗族侗族自治州 step and becomes 黔东南.
            str = str
                    .replace("市", "")
                    .replace("藏族羌族自治州", "")
                    .replace("地区", "")
                    .replace("特别行政区", "")
                    .replace("蒙古自治州", "")
                    .replace("黎族自治县", "")
                    .replace("黎族苗族自治县", "")
                    .replace("回族自治州", "")
                    .replace("彝族自治州", "")
                    .replace("傣族景颇族自治州", "")
                    .replace("白族自治州", "")
                    .replace("藏族自治州", "")
                    .replace("土家族苗族自治州", "")
                    .replace("哈尼族彝族自治州", "")
                    .replace("傈傈族自治州", "")
                    .replace("苗族侗族自治州", "")
                    .replace("布依族苗族自治州", "")
                    .replace("壮族苗族自治州", "")
                    .replace("傣族自治州", "")
                    .replace("土家族苗族自治州", "")
                    .replace("朝鲜族自治州", "")
                    .replace("哈萨克自治州", "");
        } catch (Exception e) {
            // input is returned unchanged, e.g. when it is null
        }
        return str;
    }
}
