/*
 * Callback through which CreateNotificationChannel reports its outcome and the service's returned
 * channel wrapper.
 */
package com.mitalin.android.ui.settings.async.receiver;

import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;

public interface CreateNotificationChannelReceiver {
    void onPostCreateNotificationChannel(boolean success, NotificationChannelWrapper notificationChannelWrapper);
}
