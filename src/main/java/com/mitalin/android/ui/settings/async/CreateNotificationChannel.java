/*
 * Sends a notification channel to the current service for creation and hands the outcome back to a
 * receiver. process makes the service call and stores the returned wrapper in a field. post then
 * passes that field, with the base task's success flag, to the receiver, so post only sees a
 * result after process has assigned it.
 */
package com.mitalin.android.ui.settings.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.notification.NotificationChannel;
import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.settings.async.receiver.CreateNotificationChannelReceiver;

import java.io.IOException;

public class CreateNotificationChannel extends TokenAsyncTask {

    /**
     * Holds the service's reply and stays null until process assigns it, which does not happen
     * when the create call throws.
     */
    private NotificationChannelWrapper notificationChannelWrapper;
    private NotificationChannel notificationChannel;
    private CreateNotificationChannelReceiver createNotificationChannelReceiver;

    public CreateNotificationChannel(CreateNotificationChannelReceiver createNotificationChannelReceiver, NotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
        this.createNotificationChannelReceiver = createNotificationChannelReceiver;
    }

    @Override
    protected void process() throws SDKException, IOException {
        notificationChannelWrapper = CurrentService.getInstance().getValue().createNotificationChannel(notificationChannel);
    }

    @Override
    protected void post(boolean success) {
        // The wrapper can still be null here, so a receiver should check success before using it.
        createNotificationChannelReceiver.onPostCreateNotificationChannel(success, notificationChannelWrapper);
    }

}
