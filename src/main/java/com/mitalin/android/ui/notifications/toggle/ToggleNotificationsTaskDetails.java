package com.mitalin.android.ui.notifications.toggle;

import java.util.Observable;

/**
 * True shows the details of the task of the chosen notification, false goes back to the
 * notifications list. setValue notifies observers even when the value is unchanged.
 */
public class ToggleNotificationsTaskDetails extends Observable {
    private static ToggleNotificationsTaskDetails toggleNotificationsTaskDetails;

    private boolean value;

    private ToggleNotificationsTaskDetails() {}

    /**
     * Created lazily. synchronized keeps concurrent first calls from creating separate instances.
     */
    public static synchronized ToggleNotificationsTaskDetails getInstance() {
        if (toggleNotificationsTaskDetails == null) {
            toggleNotificationsTaskDetails = new ToggleNotificationsTaskDetails();
        }
        return toggleNotificationsTaskDetails;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Observers must read getValue to tell showing the details from going back. Setting the
        // same value again still notifies, and setChanged is needed for any of it.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
