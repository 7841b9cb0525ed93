/*
 * Callback that gets the credential from an email and password login and its success flag.
 */
package com.mitalin.android.ui.startup.async.receiver;

import com.mitalin.android.oauth.models.OAuthCredential;

public interface UserLoginReceiver {

    public void onPostUserLogin(boolean success, OAuthCredential oAuthCredential);
}
