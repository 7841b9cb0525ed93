package com.google.android.gms.auth;

/**
 * A plain stand-in for the Google sign-in SDK, which can't be had here. It only hands back the
 * access token that Google would give after the user signs in: "google:" followed by the user's
 * email, e.g. "google:alice@example.com". The stand-in server trades that token for the user's
 * credential.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {

    }

    /**
     * Signs in the user with the given email and returns the access token.
     */
    public static String getAccessToken(String email) {
        return "google:" + email;
    }
}
