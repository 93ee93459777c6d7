/*
 * Sends analytics events as POSTs to the server's /report with the event name, the device id and a
 * JSON object of values. No callback is set, so results are not looked at.
 */
package com.platform.service;

import com.platform.common.SdkConfig;
import com.platform.common.SdkUtils;
import com.platform.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {

    private static final ReportManager instance = new ReportManager();

    private String reportUrl;

    public static ReportManager getInstance() {
        return instance;
    }

    public void report(String event, Object... keysAndValues) {
        if (reportUrl == null) {
            // Built on first use and kept until release, so a changed server URL is picked up only
            // after release.
            reportUrl = SdkConfig.getServerUrl() + "/report";
        }
        new HttpRequest(reportUrl).put("event", event).put("deviceId", SdkUtils.getInstance().getDeviceId())
                .put("values", values(keysAndValues)).execute();
    }

    static JSONObject values(Object... keysAndValues) {
        JSONObject values = new JSONObject();
        // Arguments must come as key, value pairs with String keys. ("level", 3, "roleId", "r1")
        // gives {"level":3,"roleId":"r1"}. A null value leaves its key out, and a pair JSONObject
        // refuses is skipped.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            try {
                values.put((String) keysAndValues[i], keysAndValues[i + 1]);
            } catch (JSONException ignored) {
            }
        }
        return values;
    }

    public void release() {
        reportUrl = null;
    }
}
