/*
 * Passes an old password, a new password and its confirmation to the current service's
 * updateMyPassword call, then tells a receiver whether it succeeded. The three strings go through
 * unchanged. This class does not itself compare the new password with its confirmation.
 */
package com.mitalin.android.ui.settings.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.settings.async.receiver.UpdateMyPasswordReceiver;

public class UpdateMyPassword extends TokenAsyncTask {

    private UpdateMyPasswordReceiver updateMyPasswordReceiver;
    private String oldPassword;
    private String newPassword;
    private String newPasswordConfirmation;

    public UpdateMyPassword(UpdateMyPasswordReceiver updateMyPasswordReceiver, String oldPassword, String newPassword, String newPasswordConfirmation) {
        this.updateMyPasswordReceiver = updateMyPasswordReceiver;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirmation = newPasswordConfirmation;
    }

    @Override
    protected void process() throws SDKException {
        // Arguments go in the same order the constructor received them: old, new, confirmation.
        CurrentService.getInstance().getValue().updateMyPassword(oldPassword, newPassword, newPasswordConfirmation);
    }

    @Override
    protected void post(boolean success) {
        // Only the flag is reported, because the password call's result is not stored.
        updateMyPasswordReceiver.onPostUpdateMyPassword(success);
    }

}
