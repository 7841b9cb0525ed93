package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the about page of the settings. setValue notifies observers even when the value is
 * unchanged.
 */
public class ToggleAbout extends Observable {
    private static ToggleAbout toggleAbout;

    private boolean value;

    private ToggleAbout() {}

    public static synchronized ToggleAbout getInstance() {
        // Created lazily. synchronized keeps concurrent first calls from creating two instances.
        if (toggleAbout == null) {
            toggleAbout = new ToggleAbout();
        }
        return toggleAbout;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come first, or notifyObservers skips everyone. Observers run
        // synchronously.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
