/*
 * Callback that receives UpdateMyPassword's success flag; no data comes with it.
 */
package com.mitalin.android.ui.settings.async.receiver;

public interface UpdateMyPasswordReceiver {
    void onPostUpdateMyPassword(boolean success);
}
