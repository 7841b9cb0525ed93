package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the licences page of the settings. setValue notifies observers even when the value
 * is unchanged.
 */
public class ToggleLicences extends Observable {
    private static ToggleLicences toggleLicences;

    private boolean value;

    private ToggleLicences() {}

    public static synchronized ToggleLicences getInstance() {
        // Created on the first call. synchronized makes concurrent callers share one instance.
        if (toggleLicences == null) {
            toggleLicences = new ToggleLicences();
        }
        return toggleLicences;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, nothing is notified. Observers run on the calling thread, before
        // this returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
