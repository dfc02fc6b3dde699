/*
 * Only prints a log line each time its broadcast arrives; it starts no service, does no other work
 * and keeps no state.
 */
package com.app.ztc_buyer_android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarmreceiver 设置的定时器每隔一分钟触发的广播接收器
 */
public class StartServerReceiver extends BroadcastReceiver {

    public StartServerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("StartServerReceiver收到广播");
    }
}
