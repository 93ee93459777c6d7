package com.facebook;

import org.json.JSONObject;

/** Stand-in for a Graph request's answer. */
public final class GraphResponse {

    private final JSONObject json;
    private final FacebookRequestError error;

    /**
     * Unlike the SDK's GraphResponse, this stub holds only a JSON object and an error message,
     * with no request, connection or JSON array.
     */
    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error == null ? null : new FacebookRequestError(error);
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
