package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (Facebook sign-in and social service, not rebuilt here): its setup.
 */
public final class n {

    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context;
    }

    public static boolean a() {
        return applicationContext != null;
    }

    public static Context h() {
        return applicationContext;
    }
}
