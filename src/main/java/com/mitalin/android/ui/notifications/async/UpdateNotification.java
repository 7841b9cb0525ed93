/*
 * Runs a background TokenAsyncTask that sends a notification's changes to the service and returns
 * the result to a receiver. process() stores the wrapper the service returns in a field, and
 * post() passes that wrapper together with the success flag.
 */
package com.mitalin.android.ui.notifications.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.notification.Notification;
import com.mitalin.android.sdk.models.notification.NotificationWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.notifications.async.receiver.UpdateNotificationReceiver;

import java.io.IOException;

public class UpdateNotification extends TokenAsyncTask {

    /*
     * ATTRIBUTES
     */

    private Notification notification;

    /**
     * If the service call throws, this field is never assigned, so any value post() passes on is
     * null.
     */
    private NotificationWrapper notificationWrapper;

    private UpdateNotificationReceiver updateNotificationReceiver;

    /*
     * CONSTRUCTOR
     */

    public UpdateNotification(UpdateNotificationReceiver updateNotificationReceiver, Notification notification) {
        this.updateNotificationReceiver = updateNotificationReceiver;
        this.notification = notification;
    }

    /*
     * METHODS
     */

    @Override
    protected void process() throws SDKException, IOException {
        // The id is read from the same notification object that is sent.
        notificationWrapper = CurrentService.getInstance().getValue().updateNotification(notification, notification.getId());
    }

    @Override
    protected void post(boolean success) {
        updateNotificationReceiver.onPostUpdateNotification(success, notificationWrapper);
    }
}
