/*
 * Runs the SDK's init in Application.onCreate, before any activity starts, as the SDK requires.
 */
package com.veldalix.iosen.pocketleague;

import android.app.Application;

import com.sdk.quatetia.eskyfunsdkApi;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        eskyfunsdkApi.getInstance().javaInitSDK();
    }
}
