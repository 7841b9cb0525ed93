/*
 * Unwraps the single Notification found under the JSON key notification, returning it as stored,
 * or null when that key was absent from the parsed JSON.
 */
package com.mitalin.android.sdk.models.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

public class NotificationWrapper extends MitalinModel {

    @JsonProperty("notification")
    private Notification notification;

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
