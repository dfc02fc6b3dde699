/*
 * Orders MessageBean objects by comparing, lexicographically, the strings PinyinUtils.getPingYin
 * returns for each bean's time.
 */
package com.welvelix.client.util;

import com.welvelix.client.bean.MessageBean;

import java.util.Comparator;

/**
 * 比较器
 * 根据时间比较大小
 */
public class DataComparator implements Comparator {
    public int compare(Object lhs, Object rhs) {

        String str1 = PinyinUtils.getInstance().getPingYin(((MessageBean) lhs).getTime());
        String str2 = PinyinUtils.getInstance().getPingYin(((MessageBean) rhs).getTime());
        return str1.compareTo(str2);


    }
}
