/*
 * Queues selectServer and createRole events in memory and sends them together as one events report
 * on flush. The methods are synchronized, so tracking and flushing from different threads neither
 * lose an entry nor send one twice. Events not yet flushed are lost with the process.
 */
package com.platform.service;

import android.content.Context;

import org.json.JSONArray;

public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    private JSONArray queue = new JSONArray();

    public static EventTracker getInstance(Context context) {
        return instance;
    }

    public synchronized void trackServerSelect(String serverId, String serverName) {
        queue.put(ReportManager.values("event", "selectServer", "serverId", serverId, "serverName", serverName));
    }

    public synchronized void trackRoleCreate(String serverId, String serverName, String roleId, String roleName,
                                             String professional) {
        queue.put(ReportManager.values("event", "createRole", "serverId", serverId, "serverName", serverName,
                "roleId", roleId, "roleName", roleName, "professional", professional));
    }

    public synchronized void flush() {
        if (queue.length() > 0) {
            ReportManager.getInstance().report("events", "events", queue);
            // Replaced only after report has turned the array into form text, so each event is
            // sent in exactly one batch.
            queue = new JSONArray();
        }
    }
}
