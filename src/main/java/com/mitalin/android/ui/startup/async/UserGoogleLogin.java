/*
 * Trades a Google access token for an OAuth credential on a task that needs no token. The
 * credential is then reported to the receiver with the success flag. process writes
 * oAuthCredential before post reads it, so the result is usable only when process completed
 * without an SDKException.
 */
package com.mitalin.android.ui.startup.async;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.NoTokenAsyncTask;
import com.mitalin.android.ui.startup.async.receiver.UserGoogleLoginReceiver;

public class UserGoogleLogin extends NoTokenAsyncTask {

    private UserGoogleLoginReceiver userGoogleLoginReceiver;
    private OAuthCredential oAuthCredential;
    private String googleAccessToken;

    public UserGoogleLogin(UserGoogleLoginReceiver userGoogleLoginReceiver, String googleAccessToken) {
        super();
        this.userGoogleLoginReceiver = userGoogleLoginReceiver;
        this.googleAccessToken = googleAccessToken;
    }

    @Override
    protected void process() throws SDKException {
        OAuthService service = new OAuthService();
        // A fresh OAuthService is made per run. googleAccessToken is passed exactly as it came
        // into the constructor, with no check here.
        oAuthCredential = service.getCredentialFromGoogle(googleAccessToken);
    }

    @Override
    protected void post(boolean success) {
        // On failure oAuthCredential may be null, so receivers should check success before
        // using it.
        userGoogleLoginReceiver.onPostUserGoogleLogin(success, oAuthCredential);
    }
}
