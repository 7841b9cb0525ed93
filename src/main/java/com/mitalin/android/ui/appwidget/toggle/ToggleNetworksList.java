package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to show the list of networks in the widget configuration. setValue notifies observers even
 * when the value is unchanged.
 */
public class ToggleNetworksList extends Observable {
    private static ToggleNetworksList toggleNetworksList;

    private boolean value;

    private ToggleNetworksList() {}

    /**
     * The instance is created on the first call. synchronized keeps concurrent first calls from
     * producing two instances.
     */
    public static synchronized ToggleNetworksList getInstance() {
        if (toggleNetworksList == null) {
            toggleNetworksList = new ToggleNetworksList();
        }
        return toggleNetworksList;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, Observable skips notifyObservers. Every observer runs synchronously
        // on the thread that calls setValue.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
