/*
 * Callback that gets the credential from a Google token exchange and its success flag.
 */
package com.mitalin.android.ui.startup.async.receiver;

import com.mitalin.android.oauth.models.OAuthCredential;

public interface UserGoogleLoginReceiver {

    public void onPostUserGoogleLogin(boolean success, OAuthCredential oAuthCredential);
}
