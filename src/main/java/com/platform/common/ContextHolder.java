/*
 * Keeps process-wide handles to the Application and to the most recently resumed Activity, for
 * code that has no Context of its own. init must run first. Until it does, getApplication and
 * getContext return null, and anything reading preferences or the server URL through them fails.
 */
package com.platform.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class ContextHolder {

    private static Application application;
    private static Activity activity;

    public static void init() {
        try {
            // Reads the running Application from the framework's ActivityThread.currentApplication
            // by reflection. Any failure is rethrown unchecked, so init never returns with
            // application still null.
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                activity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Clears only when the destroyed activity is the tracked one, so destroying an
                // older activity keeps a newer resumed one. A paused or stopped activity is still
                // returned until another resumes.
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Activity getActivity() {
        return activity;
    }
}
