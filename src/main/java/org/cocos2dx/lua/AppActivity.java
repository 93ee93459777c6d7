/*
 * Loads the cocos2dlua native library when the class loads, publishes the latest created activity
 * in instance, then starts the SDK session.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import com.quatetia.platform.SdkManager;

public class AppActivity extends Activity {

    static {
        System.loadLibrary("cocos2dlua");
    }

    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SdkManager.getInstance().startSession();
    }
}
