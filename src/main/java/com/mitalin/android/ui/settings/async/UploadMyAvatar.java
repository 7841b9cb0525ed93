/*
 * Passes an avatar string to the current service's uploadMyAvatar call and returns the resulting
 * UserWrapper to a receiver. process stores the reply, and post forwards it with the success flag.
 */
package com.mitalin.android.ui.settings.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.settings.async.receiver.UploadMyAvatarReceiver;

public class UploadMyAvatar extends TokenAsyncTask {

    /**
     * Null until process assigns it, which does not happen when uploadMyAvatar throws.
     */
    private UserWrapper userWrapper;
    private UploadMyAvatarReceiver uploadMyAvatarReceiver;
    private String avatarUrl;

    public UploadMyAvatar(UploadMyAvatarReceiver uploadMyAvatarReceiver, String avatarUrl) {
        this.uploadMyAvatarReceiver = uploadMyAvatarReceiver;
        this.avatarUrl = avatarUrl;
    }

    @Override
    protected void process() throws SDKException {
        userWrapper = CurrentService.getInstance().getValue().uploadMyAvatar(avatarUrl);
    }

    @Override
    protected void post(boolean success) {
        uploadMyAvatarReceiver.onPostUploadMyAvatar(success, userWrapper);
    }

}
