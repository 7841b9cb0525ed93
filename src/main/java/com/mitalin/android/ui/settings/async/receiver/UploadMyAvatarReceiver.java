/*
 * Callback that receives UploadMyAvatar's success flag and the returned UserWrapper.
 */
package com.mitalin.android.ui.settings.async.receiver;

import com.mitalin.android.sdk.models.user.UserWrapper;

public interface UploadMyAvatarReceiver {
    void onPostUploadMyAvatar(boolean success, UserWrapper userWrapper);
}
