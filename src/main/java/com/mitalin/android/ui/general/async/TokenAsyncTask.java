/*
 * Runs process() in the background like NoTokenAsyncTask and maps failures to false. An SDK error
 * coded invalid_grant triggers one refresh-token exchange and a retry. A valid new credential
 * replaces the current credential and service before process() runs again. Otherwise the earlier
 * error stays, and the UI is told to log out.
 */
package com.mitalin.android.ui.general.async;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.exceptions.UnknownHostException;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentOAuthCredential;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.general.toggle.ToggleErrorMessage;
import com.mitalin.android.ui.general.toggle.ToggleLogout;
import com.mitalin.android.ui.general.toggle.ToggleSaveOAuthCredential;
import com.mitalin.android.util.OAuthCredentialUtil;

public abstract class TokenAsyncTask extends MitalinAsyncTask {
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (!isCancelled()) {
                this.process();
            }
        }
        catch (UnknownHostException e) {
            // Unlike the other SDK errors, this one prints no stack trace.
            e.getMitalinError().setErrorDescription("No connection. Please try again later.");
            this.e = e;

            return false;
        }
        catch (SDKException e) {
            e.printStackTrace();
            this.e = e;

            // An error without a code is not an invalid_grant.
            if ("invalid_grant".equals(this.e.getMitalinError().getError())) {
                // The refresh result becomes the task result, so a successful retry counts as
                // success. One task refreshes at a time, each with the refresh token the one
                // before it got, since the server takes a refresh token only once.
                synchronized (TokenAsyncTask.class) {
                    return tryToReconnectFromRefreshToken();
                }
            }

            return false;
        }
        catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecuteError() {
        // e may hold an error from the retry rather than the first one, because the retry
        // overwrites it. Logout follows only if the kept error is invalid_grant.
        if (e != null) {
            ToggleErrorMessage.getInstance().setValue(e.getMitalinError().getErrorDescription());

            if ("invalid_grant".equals(e.getMitalinError().getError())) {
                ToggleLogout.getInstance().setValue(true);
            }
        }
    }

    /**
     * Returns false when there is no stored credential, when the exchange throws or yields an
     * invalid token, or when the retried process() throws. It runs inside the class lock held by
     * doInBackground, so the retry is serialized as well.
     */
    private boolean tryToReconnectFromRefreshToken() {
        boolean result = true;

        try {
            String refreshToken = CurrentOAuthCredential.getInstance().getValue().getRefreshToken();
            final OAuthService oAuthService = new OAuthService();
            final OAuthCredential oAuthCredential = oAuthService.getCredential(refreshToken);

            // A valid credential is stored, wrapped in a new MitalinService on its access token,
            // flagged for saving, and then process reruns. An invalid one returns false with e
            // still holding the first invalid_grant error, so the UI logs out.
            if (OAuthCredentialUtil.tokenValid(oAuthCredential)) {
                CurrentOAuthCredential.getInstance().setValue(oAuthCredential);
                MitalinService service = new MitalinService(oAuthCredential.getAccessToken());
                CurrentService.getInstance().setValue(service);
                ToggleSaveOAuthCredential.getInstance().setValue(true);
                this.process();
            }
            else {
                result = false;
            }
        }
        catch (SDKException e) {
            e.printStackTrace();
            this.e = e;
            result = false;
        }
        catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
