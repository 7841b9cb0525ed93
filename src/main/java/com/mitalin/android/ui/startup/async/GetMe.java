/*
 * Fetches the current user through the shared service on a token-based task. process stores the
 * result in a field, and post hands that field to the receiver together with the success flag.
 */
package com.mitalin.android.ui.startup.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.startup.async.receiver.GetMeReceiver;

public class GetMe extends TokenAsyncTask {

    private UserWrapper userWrapper;
    private GetMeReceiver getMeReceiver;

    public GetMe(GetMeReceiver getMeReceiver) {
        super();
        this.getMeReceiver = getMeReceiver;
    }

    @Override
    protected void process() throws SDKException {
        // The user is kept in a field rather than returned so post can read it; if getMe throws,
        // the field keeps its null default.
        userWrapper = CurrentService.getInstance().getValue().getMe();
    }

    @Override
    protected void post(boolean success) {
        getMeReceiver.onPostGetMe(success, userWrapper);
    }
}
