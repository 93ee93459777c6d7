/*
 * Stores the server session in its own preference file. clear empties that whole file.
 */
package com.platform.common;

public class SessionCache {

    public static void save(String session) {
        SdkUtils.prefs("session").edit().putString("session", session).apply();
    }

    public static void clear() {
        SdkUtils.prefs("session").edit().clear().apply();
    }
}
