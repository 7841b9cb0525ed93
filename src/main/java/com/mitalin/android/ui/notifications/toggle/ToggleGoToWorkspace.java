package com.mitalin.android.ui.notifications.toggle;

import java.util.Observable;

/**
 * Raised to leave the notifications for the workspace. setValue notifies observers even when the
 * value is unchanged.
 */
public class ToggleGoToWorkspace extends Observable {
    private static ToggleGoToWorkspace toggleGoToWorkspace;

    private boolean value;

    private ToggleGoToWorkspace() {}

    /**
     * The instance is created on the first call. synchronized keeps concurrent first calls from
     * creating two instances.
     */
    public static synchronized ToggleGoToWorkspace getInstance() {
        if (toggleGoToWorkspace == null) {
            toggleGoToWorkspace = new ToggleGoToWorkspace();
        }
        return toggleGoToWorkspace;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come first, or notifyObservers does nothing. Observers run synchronously
        // on this thread.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
