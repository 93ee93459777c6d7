/*
 * Writes debug-level log lines, but only while SdkConfig's debug flag is on.
 */
package com.platform.log;

import android.util.Log;

import com.platform.common.SdkConfig;

public class Logger {

    public static void log(String msg) {
        log(SdkConfig.TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (SdkConfig.isDebug()) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
