/*
 * Starts and stops the optional modules by forwarding init and stop to FacebookManager, the only
 * module it handles.
 */
package com.platform.service;

import android.content.Context;

public class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        FacebookManager.getInstance().init(context);
    }

    public void stop() {
        FacebookManager.getInstance().stop();
    }
}
