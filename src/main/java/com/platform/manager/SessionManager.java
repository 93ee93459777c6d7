/*
 * Measures play sessions. start records the elapsed-realtime clock and reports sessionStart; stop
 * reports the length in milliseconds.
 */
package com.platform.manager;

import android.os.SystemClock;

import com.platform.service.ReportManager;

public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private long startTime;

    public static SessionManager getInstance() {
        return instance;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        ReportManager.getInstance().report("sessionStart");
    }

    public void stop() {
        // Zero marks that no session is open, so a second stop, or a stop before start, reports
        // nothing. Started at 5000 and stopped at 65000, the reported length is 60000.
        if (startTime != 0) {
            ReportManager.getInstance().report("sessionEnd", "length", SystemClock.elapsedRealtime() - startTime);
            startTime = 0;
        }
    }
}
