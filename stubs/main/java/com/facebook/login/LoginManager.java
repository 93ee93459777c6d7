package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.UUID;

/** Stand-in for the Facebook login: it accepts at once with a new current token. */
public class LoginManager {

    public static void logIn(Activity activity, FacebookCallback<LoginResult> callback) {
        // Succeeds at once with no login screen, unlike Facebook's SDK.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + UUID.randomUUID()));
        callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
    }
}
