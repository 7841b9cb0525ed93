/*
 * Lazily created observable holder for the current notification. getValue returns null until
 * something is set, and each setValue notifies observers.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.notification.Notification;

import java.util.Observable;

public class CurrentNotification extends Observable {
    private static CurrentNotification currentNotification;

    private Notification value;

    private CurrentNotification() {}

    public static synchronized CurrentNotification getInstance() {
        if (currentNotification == null) {
            currentNotification = new CurrentNotification();
        }
        return currentNotification;
    }

    public void setValue(Notification value) {
        this.value = value;
        // Without setChanged, java.util.Observable would skip the notification.
        setChanged();
        notifyObservers();
    }

    public Notification getValue() {
        return value;
    }
}
