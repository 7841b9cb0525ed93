package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to show the list of aliases in the widget configuration. setValue notifies observers even
 * when the value is unchanged.
 */
public class ToggleAliasesList extends Observable {
    private static ToggleAliasesList toggleAliasesList;

    private boolean value;

    private ToggleAliasesList() {}

    /**
     * The instance is created on the first call. synchronized keeps two threads from each creating
     * and handing out their own instance.
     */
    public static synchronized ToggleAliasesList getInstance() {
        if (toggleAliasesList == null) {
            toggleAliasesList = new ToggleAliasesList();
        }
        return toggleAliasesList;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, notifyObservers does nothing. Observers run on the calling thread,
        // before setValue returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
