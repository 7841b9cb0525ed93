package com.facebook;

/**
 * A plain stand-in for the Facebook sign-in SDK, which can't be had here. It only hands back the
 * access token that Facebook would give after the user signs in: "facebook:" followed by the
 * user's email, e.g. "facebook:alice@example.com". The stand-in server trades that token for the
 * user's credential.
 */
public final class FacebookSignIn {

    private FacebookSignIn() {

    }

    /**
     * Signs in the user with the given email and returns the access token.
     */
    public static String getAccessToken(String email) {
        return "facebook:" + email;
    }
}
