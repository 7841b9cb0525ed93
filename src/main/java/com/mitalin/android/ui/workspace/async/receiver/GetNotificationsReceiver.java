/*
 * Callback pair: one method takes a success flag and a NotificationListWrapper, and the other
 * signals a cancelled fetch with no data.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.notification.NotificationListWrapper;

public interface GetNotificationsReceiver {
    void onPostGetNotifications(boolean success, NotificationListWrapper notificationListWrapper);
    void onCancelledGetNotifications();
}
