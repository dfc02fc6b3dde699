/*
 * Static helpers for string maps: comparing two maps entry by entry, writing a map as a
 * single-quoted JSON-like string, and building a map of a JSON object's keys with every value set
 * to empty.
 */
package com.app.ztc_buyer_android.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HashMapTool {
	/**
	 * 比较map1 和map2的键值对是否一致
	 */
	public static boolean compareMapByEntrySet(Map<String, String> map1, Map<String, String> map2) {
		boolean bRet = false;
		// Checking sizes first lets the loop test keys in one direction only: equal sizes plus
		// every map1 key present in map2 means the key sets match.
		if (map1.size() != map2.size()) {
			return false;
		}
		for (Map.Entry<String, String> entry : map1.entrySet()) {
			if (!map2.containsKey(entry.getKey())) {
				bRet = false;
				break;
			} else {
				String v1 = entry.getValue();
				String v2 = map2.get(entry.getKey());
				if (v1 != null && v1 != null) {
					if (v1.equals(v2)) {
						bRet = true;
						continue;
					} else {
						bRet = false;
						break;
					}
				} else if (v1 == null && v2 == null) {
					bRet = true;
					continue;
				} else {
					bRet = false;
					break;
				}

			}
		}
		return bRet;
	}

	/**
	 * 将hashmap转换成 {'key':'value'} 格式的字符串
	 */
	public static String hashMap2Json(HashMap hashMap) {
		String srtJson = "{";

		Iterator iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry) iter.next();
			srtJson += "'" + e.getKey() + "':";
			srtJson += "'" + e.getValue() + "',";
		}
		// Strips the comma left after the last pair. An empty map has none, so it yields "{}",
		// while a=1 yields "{'a':'1'}". Values are not escaped, and a null value prints as null.
		int lastComma = srtJson.lastIndexOf(",");
		if (lastComma >= 0) {
			srtJson = srtJson.substring(0, lastComma);
		}
		srtJson += "}";
		return srtJson;

	}

	/**
	 * 取出json的所有键，值均置为空字符串
	 */
	public static HashMap<String, String> json2HashMap(String strjson) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		JSONObject data_json = null;
		try {
			data_json = new JSONObject(strjson);
			Iterator<String> iter = data_json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				hashMap.put(key, "");

			}
			return hashMap;

		} catch (JSONException e) {

			e.printStackTrace();
		}finally {
			
			// A return in finally discards any exception from the try, so the caller always gets a
			// map, which is empty when the text does not parse.
			return hashMap;
		}
		
	}

}
