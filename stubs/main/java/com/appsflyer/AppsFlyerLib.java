package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's ad attribution SDK, which is not rebuilt here: it logs each event.
 */
public class AppsFlyerLib {

    /**
     * Only logs the event, sending nothing, unlike AppsFlyer's SDK.
     */
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }
}
