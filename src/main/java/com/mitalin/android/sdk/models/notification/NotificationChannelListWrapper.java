/*
 * Unwraps the notification_channels array of a JSON response into a list of NotificationChannel
 * objects.
 */
package com.mitalin.android.sdk.models.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper useful to retrieve the whole list of notification channels
 */
public class NotificationChannelListWrapper extends MitalinModel {

    @JsonProperty("notification_channels")
    private List<NotificationChannel> notificationChannels;

    public void setNotificationChannels(List<NotificationChannel> notificationChannels) {
        this.notificationChannels = notificationChannels;
    }

    /**
     * Replaces a missing list with a stored empty ArrayList, so callers can iterate without a null
     * check and later calls see their own additions.
     */
    public List<NotificationChannel> getNotificationChannels() {
        if (notificationChannels == null) {
            notificationChannels = new ArrayList<>();
        }
        return notificationChannels;
    }

}
