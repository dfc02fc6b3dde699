/*
 * Handles two broadcast actions that start or stop a repeating wakeup alarm, which delivers a
 * broadcast to StartServerReceiver. The start action schedules the alarm to fire at once and then
 * every 60 seconds. The stop action cancels that same alarm and also stops LocationService.
 */
package com.app.ztc_buyer_android.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.app.ztc_buyer_android.service.LocationService;

public class Alarmreceiver extends BroadcastReceiver {
    public Alarmreceiver() {

    }

    @Override
    public void onReceive(Context context, Intent mintent) {
        System.out.println("Alarmreceiver收到广播");
        // Only these two actions do anything; any other action is ignored.
        if (mintent.getAction().equals("com.app.ztc_buyer_android.alarm.action")) {
            System.out.println("Alarmreceiver开始上传位置");
            try {
                Intent intent = new Intent(context, StartServerReceiver.class);
                intent.setAction("com.app.ztc_buyer_android.startserver.action");
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
                long firstime = SystemClock.elapsedRealtime();
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME_WAKEUP with a first time of now fires immediately, then every
                // 60 * 1000 = 60000 ms, waking the device if needed. Scheduling again with a
                // matching PendingIntent replaces the earlier alarm rather than adding a second
                // one.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 60 * 1000, sender);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mintent.getAction().equals("com.app.ztc_buyer_android.alarm.stop.action")) {
            System.out.println("Alarmreceiver停止上传位置");
            try {
                Intent intent = new Intent(context, StartServerReceiver.class);
                intent.setAction("com.app.ztc_buyer_android.startserver.action");
                // Cancel only finds the alarm because this PendingIntent is built exactly as in
                // the start branch: same receiver class, action and request code 0.
                PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(sender);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept in its own try, so a failure while cancelling still lets the service be
            // stopped; any error here is silently dropped.
            try {
                Intent intent = new Intent(context, LocationService.class);
                context.stopService(intent);
            } catch (Exception e) {
            }
        }
    }
}
