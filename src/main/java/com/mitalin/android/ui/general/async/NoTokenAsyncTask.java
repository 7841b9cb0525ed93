/*
 * Runs process() in the background without token handling. It turns errors into a false result
 * whose message, if one is kept, is shown through the error toggle.
 */
package com.mitalin.android.ui.general.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.exceptions.UnknownHostException;
import com.mitalin.android.ui.general.toggle.ToggleErrorMessage;

public abstract class NoTokenAsyncTask extends MitalinAsyncTask {
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // A task cancelled before it starts skips process but still reports true.
            if (!isCancelled()) {
                this.process();
            }
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            // UnknownHostException is an SDKException subtype, so it must be caught first. Its
            // text is replaced with a plain no-connection message.
            e.getMitalinError().setErrorDescription("No connection. Please try again later.");
            this.e = e;

            return false;
        }
        catch (SDKException e) {
            e.printStackTrace();
            this.e = e;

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
        if (e != null) {
            ToggleErrorMessage.getInstance().setValue(e.getMitalinError().getErrorDescription());
        }
    }
}
