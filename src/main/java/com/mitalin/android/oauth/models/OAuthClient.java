package com.mitalin.android.oauth.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Body of a token request: the client credentials, the grant type, and the fields that grant
 * needs (username and password, the refresh token, or the Facebook or Google access token).
 * Unset fields are left out.
 */
public class OAuthClient extends MitalinModel {

    @JsonProperty("client_id")
    private String clientId;

    @JsonProperty("client_secret")
    private String clientSecret;

    /**
     * Decides which of the fields below the server reads: username and password, the refresh
     * token, or one of the access tokens.
     */
    @JsonProperty("grant_type")
    private String grantType;

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("fb_access_token")
    private String fbAccessToken;

    @JsonProperty("g_access_token")
    private String gAccessToken;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshToken(String refreshToken) {
        // Set only when exchanging a refresh token for a new access token.
        this.refreshToken = refreshToken;
    }

    public void setFbAccessToken(String fbAccessToken) {
        this.fbAccessToken = fbAccessToken;
    }

    public void setGAccessToken(String gAccessToken) {
        this.gAccessToken = gAccessToken;
    }
}
