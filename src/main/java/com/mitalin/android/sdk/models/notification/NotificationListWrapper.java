package com.mitalin.android.sdk.models.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper useful to retrieve or send a list of notifications
 */
public class NotificationListWrapper extends MitalinModel {

    @JsonProperty("notifications")
    private List<Notification> notifications;

    /**
     * The list is stored as given, with no copy, so later changes by the caller show in the
     * wrapper.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Never returns null: an empty list is created and stored on first access.
     */
    public List<Notification> getNotifications() {
        // A list set to null through the setter is replaced here as well.
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        return notifications;
    }

}
