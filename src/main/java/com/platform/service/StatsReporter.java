/*
 * Static shortcuts that send either a purchase report with its order ids, amounts and time, or a
 * report with only an event name.
 */
package com.platform.service;

public class StatsReporter {

    public static void reportPurchase(String cpOrderId, String orderId, long point, long cash, float orderTime) {
        ReportManager.getInstance().report("purchase", "cpOrderId", cpOrderId, "orderId", orderId, "point", point,
                "cash", cash, "orderTime", orderTime);
    }

    public static void reportEvent(String event) {
        ReportManager.getInstance().report(event);
    }
}
