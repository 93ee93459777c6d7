package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (Facebook sign-in and social service, not rebuilt here): its setup.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    /**
     * Keeps the context unchecked here; Facebook's SDK rejects null.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
