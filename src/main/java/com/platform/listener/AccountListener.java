/*
 * Callbacks AccountManager makes when a user logs in or logs out.
 */
package com.platform.listener;

import com.platform.common.SdkUser;

public interface AccountListener {

    void didLoginSuccess(SdkUser user);

    void didLogout();
}
