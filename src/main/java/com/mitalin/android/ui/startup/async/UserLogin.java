/*
 * Logs a user in with email and password on a task that needs no token. It obtains an OAuth
 * credential and passes it, with the success flag, to the receiver. process stores the credential
 * in a field that post later reads, so a failed process leaves that field at its null default.
 */
package com.mitalin.android.ui.startup.async;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.NoTokenAsyncTask;
import com.mitalin.android.ui.startup.async.receiver.UserLoginReceiver;

public class UserLogin extends NoTokenAsyncTask {

    private UserLoginReceiver userLoginReceiver;
    private OAuthCredential oAuthCredential;
    private String email;
    private String password;

    public UserLogin(UserLoginReceiver userLoginReceiver, String email, String password) {
        super();
        this.userLoginReceiver = userLoginReceiver;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void process() throws SDKException {
        OAuthService service = new OAuthService();
        // Email and password go to the service exactly as given to the constructor; they are kept
        // in fields only so process can use them.
        oAuthCredential = service.getCredential(email, password);
    }

    @Override
    protected void post(boolean success) {
        // On failure oAuthCredential may be null, so receivers should check success first.
        userLoginReceiver.onPostUserLogin(success, oAuthCredential);
    }
}
