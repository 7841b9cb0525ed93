/*
 * Callback that receives UpdateMe's success flag and the service's UserWrapper reply.
 */
package com.mitalin.android.ui.settings.async.receiver;

import com.mitalin.android.sdk.models.user.UserWrapper;

public interface UpdateMeReceiver {
    void onPostUpdateMe(boolean success, UserWrapper userWrapper);
}
