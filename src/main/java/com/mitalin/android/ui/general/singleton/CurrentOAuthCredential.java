/*
 * Plain holder for the current OAuth credential. It is not observable, so changes reach nobody.
 * TokenAsyncTask reads its refresh token and swaps in a refreshed credential.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.oauth.models.OAuthCredential;

public class CurrentOAuthCredential {
    private static CurrentOAuthCredential currentOAuthCredential;

    private OAuthCredential value;

    private CurrentOAuthCredential() {}

    public static synchronized CurrentOAuthCredential getInstance() {
        if (currentOAuthCredential == null) {
            currentOAuthCredential = new CurrentOAuthCredential();
        }
        return currentOAuthCredential;
    }

    public void setValue(OAuthCredential value) {
        this.value = value;
    }

    /**
     * This is null until set. TokenAsyncTask then fails on the refresh token read and treats the
     * refresh as failed.
     */
    public OAuthCredential getValue() {
        return value;
    }
}
