/*
 * Asks the current service to delete the notification channel with a given id, then tells a
 * receiver only whether it worked. Nothing is kept from the service call, so the receiver gets
 * just the base task's success flag.
 */
package com.mitalin.android.ui.settings.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.settings.async.receiver.DeleteNotificationChannelReceiver;

public class DeleteNotificationChannel extends TokenAsyncTask {

    private DeleteNotificationChannelReceiver deleteNotificationChannelReceiver;
    private String notificationChannelId;

    public DeleteNotificationChannel(DeleteNotificationChannelReceiver deleteNotificationChannelReceiver, String notificationChannelId) {
        this.deleteNotificationChannelReceiver = deleteNotificationChannelReceiver;
        this.notificationChannelId = notificationChannelId;
    }

    @Override
    protected void process() throws SDKException {
        // Any value this call returns is discarded; a failure reaches the base task only as a
        // thrown exception.
        CurrentService.getInstance().getValue().deleteNotificationChannel(notificationChannelId);
    }

    @Override
    protected void post(boolean success) {
        deleteNotificationChannelReceiver.onPostDeleteNotificationChannel(success);
    }

}
