/*
 * Holds one group, with GroupID taken from index 0 and GroupName from index 1 of the array.
 */
package com.app.ztc_buyer_android.util;

class TXLGroup {
    String GroupName;
    String GroupID;

    public TXLGroup(String[] Group) {
        GroupID = Group[0];
        GroupName = Group[1];
    }
}
