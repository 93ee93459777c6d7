package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Stand-in for the Facebook Graph API, answered in process: the invitable friends come from
 * invitable_friends.json, invites and posts get new ids; no token or another call is an error.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static int lastId;

    private final String call;
    private final Callback callback;
    private final boolean hasToken;

    /**
     * Parameters are ignored here. Unlike Facebook's SDK, which runs the request on a background
     * thread, executeAsync builds the answer at once on the calling thread and only posts the
     * callback.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.call = httpMethod + " " + graphPath;
        this.callback = callback;
        this.hasToken = accessToken != null;
    }

    /** Runs the request; the callback gets the answer on the main thread. */
    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        try (InputStream in = GraphRequest.class.getResourceAsStream("invitable_friends.json")) {
            if (!hasToken) {
                return new GraphResponse(null, "no access token");
            } else if (call.equals("GET /me/invitable_friends")) {
                return new GraphResponse(new JSONObject(new String(in.readAllBytes(), "UTF-8")), null);
            } else if (call.equals("POST /me/apprequests") || call.equals("POST /me/feed")) {
                return new GraphResponse(new JSONObject().put("id", String.valueOf(++lastId)), null);
            }
            return new GraphResponse(null, "unknown call " + call);
        } catch (Exception e) {
            return new GraphResponse(null, e.toString());
        }
    }
}
