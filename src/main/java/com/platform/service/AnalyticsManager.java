/*
 * Sends a launch report with the device model and the Android release through ReportManager.
 */
package com.platform.service;

import android.os.Build;

public class AnalyticsManager {

    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void start() {
        ReportManager.getInstance().report("launch", "model", Build.MODEL, "os", Build.VERSION.RELEASE);
    }
}
