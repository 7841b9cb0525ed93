/*
 * Trades a Facebook access token for an OAuth credential on a task that needs no token. The
 * credential is then handed to the receiver with the success flag. process writes oAuthCredential
 * and post reads it, so the credential is only meaningful when process finished without throwing.
 */
package com.mitalin.android.ui.startup.async;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.NoTokenAsyncTask;
import com.mitalin.android.ui.startup.async.receiver.UserFbLoginReceiver;

public class UserFbLogin extends NoTokenAsyncTask {

    private UserFbLoginReceiver userFbLoginReceiver;
    private OAuthCredential oAuthCredential;
    private String fbAccessToken;

    public UserFbLogin(UserFbLoginReceiver userFbLoginReceiver, String fbAccessToken) {
        super();
        this.userFbLoginReceiver = userFbLoginReceiver;
        this.fbAccessToken = fbAccessToken;
    }

    @Override
    protected void process() throws SDKException {
        OAuthService service = new OAuthService();
        // A new OAuthService is made on each run. The token is the constructor's string as given;
        // nothing here checks it before the call.
        oAuthCredential = service.getCredentialFromFacebook(fbAccessToken);
    }

    @Override
    protected void post(boolean success) {
        // On failure oAuthCredential may be null, so receivers should check success first.
        userFbLoginReceiver.onPostUserFbLogin(success, oAuthCredential);
    }
}
