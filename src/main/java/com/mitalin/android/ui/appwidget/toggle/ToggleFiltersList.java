package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to show the lists of people, projects and labels in the widget configuration. setValue
 * notifies observers even when the value is unchanged.
 */
public class ToggleFiltersList extends Observable {
    private static ToggleFiltersList toggleFiltersList;

    private boolean value;

    private ToggleFiltersList() {}

    /**
     * The instance is created lazily. synchronized keeps concurrent first calls from creating two
     * separate instances.
     */
    public static synchronized ToggleFiltersList getInstance() {
        if (toggleFiltersList == null) {
            toggleFiltersList = new ToggleFiltersList();
        }
        return toggleFiltersList;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come first, or notifyObservers returns without calling anyone. Observers
        // run synchronously, on the caller's thread.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
