/*
 * Callback that gets the credential from a Facebook token exchange and its success flag.
 */
package com.mitalin.android.ui.startup.async.receiver;

import com.mitalin.android.oauth.models.OAuthCredential;

public interface UserFbLoginReceiver {

    public void onPostUserFbLogin(boolean success, OAuthCredential oAuthCredential);
}
