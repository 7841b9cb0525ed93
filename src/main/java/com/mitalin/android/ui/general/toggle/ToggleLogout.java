package com.mitalin.android.ui.general.toggle;

import java.util.Observable;

/**
 * Raised to log the user out: WorkspaceActivity clears the stored session and opens the login
 * screen, and SettingsActivity closes. setValue notifies observers even when the value is
 * unchanged.
 */
public class ToggleLogout extends Observable {
    private static ToggleLogout toggleLogout;

    private boolean value;

    private ToggleLogout() {}

    /**
     * Created lazily. synchronized makes every caller get the same instance, so every observer
     * hears the logout.
     */
    public static synchronized ToggleLogout getInstance() {
        if (toggleLogout == null) {
            toggleLogout = new ToggleLogout();
        }
        return toggleLogout;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come before notifyObservers, or no observer runs. Observers run
        // synchronously, in turn, on this thread.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
