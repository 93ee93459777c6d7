/*
 * Singleton that tracks the logged-in user. login posts a type and a token to the server's /login.
 * On a status 1 answer it saves the user id and session, sets the user and calls the listener.
 * autoLogin skips the server when a user id is cached. logout clears both caches and the in-memory
 * user.
 */
package com.platform.manager;

import android.content.Context;

import com.platform.common.ContextHolder;
import com.platform.common.SdkConfig;
import com.platform.common.SdkUser;
import com.platform.common.SdkUtils;
import com.platform.common.SessionCache;
import com.platform.listener.AccountListener;
import com.platform.log.Logger;
import com.platform.net.HttpRequest;

import org.json.JSONObject;

public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private AccountListener accountListener;
    private SdkUser user;
    /**
     * Starts empty and keeps the last user id through logout; only reset clears it again.
     */
    private String lastUserId = "";

    public static AccountManager getInstance() {
        return instance;
    }

    public void setAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    public SdkUser getUser() {
        return user;
    }

    public String getLastUserId() {
        return lastUserId;
    }

    public SdkUser getCachedUser(Context context) {
        return AccountCache.getUser();
    }

    /** Forgets the user in memory, as a new start does. */
    public void reset() {
        user = null;
        lastUserId = "";
    }

    public void loginGuest() {
        login("guest", SdkUtils.getInstance().getDeviceId(), null);
    }

    /** At the server, with the device id (guest) or a Facebook token; onLogin runs after the listener. */
    public void login(String type, String token, final Runnable onLogin) {
        HttpRequest request = new HttpRequest(SdkConfig.getServerUrl() + "/login").put("type", type).put("token", token);
        request.setCallback(new HttpRequest.RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, String response) {
                JSONObject result = HttpRequest.success(response);
                // A refused or unreadable answer is only logged, and neither the listener nor
                // onLogin runs. A network failure falls to the callback's empty default onError,
                // so it is silent as well.
                if (result == null) {
                    Logger.log("login failed: " + response);
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                // optString gives an empty string for a missing userid, and that empty id is
                // cached and reported as is.
                SdkUser sdkUser = new SdkUser(data.optString("userid"));
                // Stored before the listener runs, so a later autoLogin restores this user without
                // a server request.
                AccountCache.saveUser(sdkUser);
                SessionCache.save(data.optString("session"));
                loggedIn(sdkUser);
                if (onLogin != null) {
                    onLogin.run();
                }
            }
        });
        request.execute();
    }

    public void autoLogin() {
        SdkUser cachedUser = getCachedUser(ContextHolder.getContext());
        // A cached id logs in at once, on the calling thread, with no server request and no new
        // session. Otherwise a guest login goes to the server with the device id.
        if (cachedUser != null) {
            loggedIn(cachedUser);
        } else {
            loginGuest();
        }
    }

    private void loggedIn(SdkUser sdkUser) {
        user = sdkUser;
        lastUserId = sdkUser.getUserid();
        if (accountListener != null) {
            accountListener.didLoginSuccess(sdkUser);
        }
    }

    public void logout() {
        // The session and the stored id are removed first, so an autoLogin after this starts a
        // guest login rather than restoring this user.
        AccountCache.clearSession();
        AccountCache.clearUser();
        user = null;
        if (accountListener != null) {
            accountListener.didLogout();
        }
    }
}
