package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the profile page of the settings. setValue notifies observers even when the value
 * is unchanged.
 */
public class ToggleProfile extends Observable {
    private static ToggleProfile toggleProfile;

    private boolean value;

    private ToggleProfile() {}

    public static synchronized ToggleProfile getInstance() {
        // Created lazily. synchronized keeps concurrent first calls from creating two instances.
        if (toggleProfile == null) {
            toggleProfile = new ToggleProfile();
        }
        return toggleProfile;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come first, or no observer runs. Observers run synchronously on the
        // caller's thread.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
