/*
 * Receives a broadcast and only prints a log line; it starts nothing and keeps no state.
 */
package com.app.ztc_buyer_android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcast extends BroadcastReceiver {
    public BootBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent mintent) {
        System.out.println("BootBroadcast收到广播");
    }
}
