/*
 * Callback that receives the update's success flag and the wrapper the service returned.
 */
package com.mitalin.android.ui.notifications.async.receiver;

import com.mitalin.android.sdk.models.notification.NotificationWrapper;

public interface UpdateNotificationReceiver {

    public void onPostUpdateNotification(boolean success, NotificationWrapper notificationWrapper);

}
