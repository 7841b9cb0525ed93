/*
 * Callback for RequestResetPassword that gets only the request's success flag.
 */
package com.mitalin.android.ui.startup.async.receiver;

public interface RequestResetPasswordReceiver {
    public void onPostRequestResetPassword(boolean success);
}
