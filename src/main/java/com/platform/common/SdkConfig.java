/*
 * Static SDK settings: the log tag, the debug flag Logger checks, and the server base URL that
 * every request is built from.
 */
package com.platform.common;

import android.content.pm.PackageManager;

public class SdkConfig {

    public static final String TAG = "PlatformSdk";

    public static int mode;

    private static String appKey;
    private static boolean debug;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getServerUrl() {
        try {
            // Read from the app's own manifest meta-data on every call through ContextHolder, so
            // ContextHolder.init must have run. A missing package becomes an
            // IllegalStateException.
            return ContextHolder.getContext().getPackageManager().getApplicationInfo(
                    ContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("sdk_server_url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
