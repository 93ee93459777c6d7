package com.facebook;

/** Stand-in for the Facebook SDK's access token: a() the current one, b() its text. */
public final class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken a() {
        return current;
    }

    public static void a(AccessToken accessToken) {
        current = accessToken;
    }

    public String b() {
        return token;
    }
}
