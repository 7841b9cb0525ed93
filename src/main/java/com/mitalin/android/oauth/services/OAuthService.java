package com.mitalin.android.oauth.services;

import com.mitalin.android.oauth.models.OAuthClient;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.transport.MitalinRequest;
import com.mitalin.android.sdk.transport.MitalinTransport;

import org.springframework.http.HttpMethod;

/**
 * Aims to connect to the OAuth2 token endpoint
 *
 */
public class OAuthService {

    private static final String OAUTH_ENDPOINT = System.getProperty("mitalin.oauth.endpoint", "https://www.auth-host.example/oauth/v2/token");

    /**
     * Custom grant type values compared by equals in buildClientIdSecretTokenAndGrantType, so
     * they must stay distinct.
     */
    private static final String GOOGLE_GRANT_TYPE = "http://mitalin.com/grant/google";
    private static final String FB_GRANT_TYPE = "http://mitalin.com/grant/facebook";

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Retrieves an {@link OAuthCredential} by providing the e-mail and the password of the user
     *
     * @param email    the user's e-mail
     * @param password the user's password
     * @return an {@link OAuthCredential} containing the access token and the refresh token
     */
    public OAuthCredential getCredential(final String email, final String password) throws SDKException {

        OAuthClient oauth = new OAuthClient();
        oauth.setClientId(APP_ID);
        oauth.setClientSecret(APP_SECRET);
        // Password grant: the email goes out as the username, with the client credentials, in a
        // POST body.
        oauth.setGrantType("password");
        oauth.setUsername(email);
        oauth.setPassword(password);

        MitalinRequest request = new MitalinRequest(HttpMethod.POST, OAUTH_ENDPOINT, oauth, OAuthCredential.class);
        MitalinTransport mitalinTransport = new MitalinTransport();

        // The transport is built fresh for every call. The cast relies on process returning an
        // instance of the class given in the request.
        return (OAuthCredential) mitalinTransport.process(request);
    }

    /**
     * Retrieves an {@link OAuthCredential} by providing a refresh token
     *
     * @param refreshToken the refresh token
     * @return an {@link OAuthCredential} containing the access token and the refresh token
     */
    public OAuthCredential getCredential(final String refreshToken) throws SDKException {

        OAuthClient oauth = new OAuthClient();
        oauth.setClientId(APP_ID);
        oauth.setClientSecret(APP_SECRET);
        // Refresh grant: only the refresh token is sent besides the client credentials.
        oauth.setGrantType("refresh_token");
        oauth.setRefreshToken(refreshToken);

        MitalinRequest request = new MitalinRequest(HttpMethod.POST, OAUTH_ENDPOINT, oauth, OAuthCredential.class);
        MitalinTransport mitalinTransport = new MitalinTransport();

        return (OAuthCredential) mitalinTransport.process(request);
    }

    /**
     * Retrieves an {@link OAuthCredential} through Facebook by providing an access token to the API
     *
     * @param access_token the user's access_token
     * @return an {@link OAuthCredential} containing the access token and the refresh token
     */
    public OAuthCredential getCredentialFromFacebook(final String access_token) throws SDKException {

        // Facebook and Google exchanges send the client credentials and the token in a POST body,
        // like the grants above.
        OAuthClient oauth = buildClientIdSecretTokenAndGrantType(APP_ID, APP_SECRET, FB_GRANT_TYPE, access_token);

        MitalinRequest request = new MitalinRequest(HttpMethod.POST, OAUTH_ENDPOINT, oauth, OAuthCredential.class);
        MitalinTransport mitalinTransport = new MitalinTransport();

        return (OAuthCredential) mitalinTransport.process(request);
    }

    /**
     * Retrieves an {@link OAuthCredential} through Google by providing an access token to the API
     *
     * @param access_token the Google's access_token
     * @return an {@link OAuthCredential} containing the access token and the refresh token
     */
    public OAuthCredential getCredentialFromGoogle(final String access_token) throws SDKException {

        OAuthClient oauth = buildClientIdSecretTokenAndGrantType(APP_ID, APP_SECRET, GOOGLE_GRANT_TYPE, access_token);

        MitalinRequest request = new MitalinRequest(HttpMethod.POST, OAUTH_ENDPOINT, oauth, OAuthCredential.class);
        MitalinTransport mitalinTransport = new MitalinTransport();

        return (OAuthCredential) mitalinTransport.process(request);
    }

    /**
     * Builds the token request body with client_id, client_secret and grant_type, and then adds
     * the token field matching the grant type (g_access_token or fb_access_token).
     */
    private OAuthClient buildClientIdSecretTokenAndGrantType(final String clientId, final String clientSecret, final String grantType, final String accessToken) {

        OAuthClient oauth = new OAuthClient();
        oauth.setClientId(clientId);
        oauth.setClientSecret(clientSecret);
        oauth.setGrantType(grantType);

        // Any grant type other than the Google or Facebook one sends no access token. A null
        // grantType throws NullPointerException here.
        if(grantType.equals(GOOGLE_GRANT_TYPE)){
            oauth.setGAccessToken(accessToken);
        }
        else if(grantType.equals(FB_GRANT_TYPE)){
            oauth.setFbAccessToken(accessToken);
        }

        return oauth;
    }
}
