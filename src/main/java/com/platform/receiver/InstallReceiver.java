/*
 * Stores the install referrer from the broadcast and, through schedule, reports it once per
 * install after a delay.
 */
package com.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.platform.common.SdkUtils;
import com.platform.service.ReportManager;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwrites any earlier referrer. A broadcast without the extra stores null, which
        // removes the key.
        SdkUtils.prefs("install").edit().putString("referrer", intent.getStringExtra("referrer")).apply();
    }

    public static void schedule(Handler handler, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = SdkUtils.prefs("install");
                // The reported flag makes this run only once. The referrer is sent, or an empty
                // string if none arrived before the delay ran out. Later schedules do nothing,
                // whether or not the report reached the server.
                if (!prefs.getBoolean("reported", false)) {
                    ReportManager.getInstance().report("install", "referrer", prefs.getString("referrer", ""));
                    prefs.edit().putBoolean("reported", true).apply();
                }
            }
        }, delay);
    }
}
