package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the terms page of the settings. setValue notifies observers even when the value is
 * unchanged.
 */
public class ToggleTerms extends Observable {
    private static ToggleTerms toggleTerms;

    private boolean value;

    private ToggleTerms() {}

    public static synchronized ToggleTerms getInstance() {
        // Created on the first call. synchronized makes concurrent callers share one instance.
        if (toggleTerms == null) {
            toggleTerms = new ToggleTerms();
        }
        return toggleTerms;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, nothing is notified. Observers run synchronously, before setValue
        // returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
