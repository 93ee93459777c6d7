package com.facebook;

import org.json.JSONObject;

/** Stand-in for a Graph request's answer: a() the error, b() the JSON. */
public final class GraphResponse {

    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error == null ? null : new FacebookRequestError(error);
    }

    public FacebookRequestError a() {
        return error;
    }

    public JSONObject b() {
        return json;
    }
}
