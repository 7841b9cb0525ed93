/*
 * Unwraps the single NotificationChannel found under the JSON key notification_channel. The setter
 * stores it as given, and the getter hands back the same reference, which is null if the key was
 * absent.
 */
package com.mitalin.android.sdk.models.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Wrapper useful to retrieve one notification channel
 */
public class NotificationChannelWrapper extends MitalinModel {

    @JsonProperty("notification_channel")
    private NotificationChannel notificationChannel;

    public void setNotificationChannel(NotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    public NotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

}
