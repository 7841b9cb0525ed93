/*
 * Sends an edited User to the current service's updateMe call and returns the service's
 * UserWrapper reply to a receiver. process stores the reply, and post forwards it with the success
 * flag.
 */
package com.mitalin.android.ui.settings.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.settings.async.receiver.UpdateMeReceiver;

public class UpdateMe extends TokenAsyncTask {

    /**
     * Remains null if updateMe throws, so it only means something when post reports success.
     */
    private UserWrapper userWrapper;
    private UpdateMeReceiver updateMeReceiver;
    private User user;

    public UpdateMe(UpdateMeReceiver updateMeReceiver, User user) {
        this.updateMeReceiver = updateMeReceiver;
        this.user = user;
    }

    @Override
    protected void process() throws SDKException {
        userWrapper = CurrentService.getInstance().getValue().updateMe(user);
    }

    @Override
    protected void post(boolean success) {
        updateMeReceiver.onPostUpdateMe(success, userWrapper);
    }

}
