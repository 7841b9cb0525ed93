package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the privacy page of the settings. setValue notifies observers even when the value
 * is unchanged.
 */
public class TogglePrivacy extends Observable {
    private static TogglePrivacy togglePrivacy;

    private boolean value;

    private TogglePrivacy() {}

    public static synchronized TogglePrivacy getInstance() {
        // Created on the first call. synchronized makes concurrent callers share one instance.
        if (togglePrivacy == null) {
            togglePrivacy = new TogglePrivacy();
        }
        return togglePrivacy;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, notifyObservers does nothing. Observers run on this thread, before
        // this returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
