/*
 * Persists only the user id in the account preference file, so getUser rebuilds a user with no
 * role data, or returns null when nothing was saved. Session clearing is handed to SessionCache.
 */
package com.platform.manager;

import com.platform.common.SdkUser;
import com.platform.common.SdkUtils;
import com.platform.common.SessionCache;

public class AccountCache {

    static void saveUser(SdkUser user) {
        SdkUtils.prefs("account").edit().putString("userid", user.getUserid()).apply();
    }

    static SdkUser getUser() {
        String userid = SdkUtils.prefs("account").getString("userid", null);
        return userid == null ? null : new SdkUser(userid);
    }

    public static void clearUser() {
        SdkUtils.prefs("account").edit().remove("userid").apply();
    }

    public static void clearSession() {
        SessionCache.clear();
    }
}
