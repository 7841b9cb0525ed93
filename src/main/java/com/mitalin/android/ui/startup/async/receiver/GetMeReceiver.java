/*
 * Callback that gets the user loaded by GetMe and whether loading succeeded.
 */
package com.mitalin.android.ui.startup.async.receiver;

import com.mitalin.android.sdk.models.user.UserWrapper;

public interface GetMeReceiver {

    public void onPostGetMe(boolean success, UserWrapper userWrapper);
}
