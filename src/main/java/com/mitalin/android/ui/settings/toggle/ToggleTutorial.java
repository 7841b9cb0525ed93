package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the tutorial of the settings. setValue notifies observers even when the value is
 * unchanged.
 */
public class ToggleTutorial extends Observable {
    private static ToggleTutorial toggleTutorial;

    private boolean value;

    private ToggleTutorial() {}

    public static synchronized ToggleTutorial getInstance() {
        // Created lazily. synchronized keeps concurrent first calls from creating two instances.
        if (toggleTutorial == null) {
            toggleTutorial = new ToggleTutorial();
        }
        return toggleTutorial;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged is required before notifyObservers. Observers run on this thread, before this
        // returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
