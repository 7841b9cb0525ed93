package com.mitalin.android.oauth.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Token response of the OAuth2 endpoint. It is also stored as JSON in the shared preferences and
 * read back with the same keys.
 */
public class OAuthCredential extends MitalinModel {

    @JsonProperty("access_token")
    private String accessToken;

    /**
     * Kept so a new access token can be asked for without the password.
     */
    @JsonProperty("refresh_token")
    private String refreshToken;

    /**
     * Lifetime of the access token in seconds, counted from when it was issued.
     */
    @JsonProperty("expires_in")
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Boxed, so it is null when the response or the stored JSON has no expires_in.
     */
    public Integer getExpiresIn() {
        return expiresIn;
    }
}
