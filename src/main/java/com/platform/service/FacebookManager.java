/*
 * Wraps Facebook login, invites and feed shares. A Facebook login passes its access token to
 * AccountManager.login as type facebook. Only after that server login succeeds are the waiting
 * login listeners called, each once and in the order added. Invites and shares post to the Graph
 * API with the current access token and report the new object's id and any error. init must run
 * before any of these, and stop drops listeners that are still waiting.
 */
package com.platform.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.platform.listener.FbInviteCallback;
import com.platform.listener.FbShareListener;
import com.platform.log.Logger;
import com.platform.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class FacebookManager {

    private static final FacebookManager instance = new FacebookManager();

    /**
     * Listeners wait here until a full login succeeds. A cancelled, failed or server-refused login
     * leaves them waiting for the next one.
     */
    private final List<FacebookCallback<LoginResult>> loginListeners = new ArrayList<>();

    public static FacebookManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    public void stop() {
        loginListeners.clear();
    }

    /**
     * Called back once, at the next Facebook login that also logs in at the server.
     */
    public void addLoginListener(FacebookCallback<LoginResult> listener) {
        loginListeners.add(listener);
    }

    public void login(Activity activity) {
        LoginManager.logIn(activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                AccountManager.getInstance().login("facebook", result.getAccessToken().getToken(), new Runnable() {
                    @Override
                    public void run() {
                        // Each listener is removed before it runs, so it fires only once. A
                        // listener added from inside one of these calls also runs in this pass.
                        while (!loginListeners.isEmpty()) {
                            loginListeners.remove(0).onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Errors are only logged and a cancel does nothing, so waiting listeners hear
                // nothing in either case.
                Logger.log(error.getMessage());
            }
        });
    }

    public void sendInvite(String inviteTo, FbInviteCallback inviteCallback) {
        Bundle params = new Bundle();
        params.putString("to", inviteTo);
        post("/me/apprequests", params, inviteCallback, null);
    }

    public void share(Activity activity, String url, String imageUrl, FbShareListener listener) {
        Bundle params = new Bundle();
        params.putString("link", url);
        params.putString("picture", imageUrl);
        post("/me/feed", params, null, listener);
    }

    private void post(String path, Bundle params, final FbInviteCallback inviteCallback, final FbShareListener listener) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), path, params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // id is null when there is no JSON body, and empty when the body has no id field.
                // An id and an error can be passed together.
                String id = response.getJSONObject() != null ? response.getJSONObject().optString("id") : null;
                FacebookException error = response.getError() == null ? null
                        : new FacebookException(response.getError().getErrorMessage());
                // Exactly one of the two callbacks is given: sendInvite passes only an invite
                // callback, and share passes only a share listener.
                if (inviteCallback != null) {
                    inviteCallback.inviteFinish(id, error);
                } else {
                    listener.shareFinish(id, error);
                }
            }
        }).executeAsync();
    }
}
