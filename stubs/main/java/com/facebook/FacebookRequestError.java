package com.facebook;

/** Stand-in for a Graph request's error: d() its message. */
public final class FacebookRequestError {

    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    public String d() {
        return message;
    }
}
