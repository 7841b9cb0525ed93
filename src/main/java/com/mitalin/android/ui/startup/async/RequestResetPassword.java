/*
 * Sends a password-reset request for one email address on a task that needs no token. No data
 * comes back from the call, so the receiver learns only whether it succeeded.
 */
package com.mitalin.android.ui.startup.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.async.NoTokenAsyncTask;
import com.mitalin.android.ui.startup.async.receiver.RequestResetPasswordReceiver;

import java.io.IOException;

public class RequestResetPassword extends NoTokenAsyncTask {
    private RequestResetPasswordReceiver requestResetPasswordReceiver;
    private String email;

    public RequestResetPassword(RequestResetPasswordReceiver requestResetPasswordReceiver, String email) {
        this.requestResetPasswordReceiver = requestResetPasswordReceiver;
        this.email = email;
    }

    @Override
    protected void process() throws SDKException, IOException {
        // Unlike the token-based tasks, this builds its own MitalinService for the call instead of
        // reading the shared CurrentService.
        MitalinService mitalinService = new MitalinService("");
        mitalinService.requestResetPassword(email);
    }

    @Override
    protected void post(boolean success) {
        // Only the flag is passed on, because process keeps nothing from the request.
        requestResetPasswordReceiver.onPostRequestResetPassword(success);
    }
}
