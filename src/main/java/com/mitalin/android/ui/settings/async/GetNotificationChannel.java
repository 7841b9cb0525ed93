/*
 * Fetches one notification channel by id from the current service and delivers it to a receiver.
 * process stores the fetched wrapper in a field, and post forwards that field with the success
 * flag. The receiver therefore sees whatever process last assigned, or null if nothing was
 * assigned.
 */
package com.mitalin.android.ui.settings.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.settings.async.receiver.GetNotificationChannelReceiver;

import java.io.IOException;

public class GetNotificationChannel extends TokenAsyncTask {

    /**
     * Null by default, and it keeps that value if the fetch throws before the assignment.
     */
    private NotificationChannelWrapper notificationChannelWrapper;
    private String notificationChannelId;
    private GetNotificationChannelReceiver getNotificationChannelReceiver;

    public GetNotificationChannel(GetNotificationChannelReceiver getNotificationChannelReceiver, String notificationChannelId) {
        this.notificationChannelId = notificationChannelId;
        this.getNotificationChannelReceiver = getNotificationChannelReceiver;
    }

    @Override
    protected void process() throws SDKException, IOException {
        notificationChannelWrapper = CurrentService.getInstance().getValue().getNotificationChannel(notificationChannelId);
    }

    @Override
    protected void post(boolean success) {
        // Check success first, since notificationChannelWrapper can be null when the fetch failed.
        getNotificationChannelReceiver.onPostGetNotificationChannel(success, notificationChannelWrapper);
    }
}
