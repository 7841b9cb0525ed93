/*
 * Callback through which GetNotificationChannel reports its outcome and the fetched wrapper, which
 * may be null on failure.
 */
package com.mitalin.android.ui.settings.async.receiver;

import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;

public interface GetNotificationChannelReceiver {
    void onPostGetNotificationChannel(boolean success, NotificationChannelWrapper notificationChannelWrapper);
}
