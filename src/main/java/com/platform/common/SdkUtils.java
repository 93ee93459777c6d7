/*
 * Gathers helpers: the device id used by guest login and by reports, named private preference
 * files, error text, and the start of the remote config fetch.
 */
package com.platform.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.platform.service.RemoteConfig;

public class SdkUtils {

    private static final SdkUtils instance = new SdkUtils();

    private String deviceId;

    public static SdkUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Until init runs, getDeviceId returns null, and guest login and every report would send
        // that.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static SharedPreferences prefs(String name) {
        return ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getErrorMessage(Exception e) {
        // Falls back to toString, which includes the exception class, when the message is null.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    public static void startServices(Context context) {
        RemoteConfig.fetch();
    }
}
