package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised to open or close the sub sidebar; each notification flips it. setValue notifies observers
 * even when the value is unchanged.
 */
public class ToggleSubSidebar extends Observable {
    private static ToggleSubSidebar toggleSubSidebar;

    private boolean value;

    private ToggleSubSidebar() {}

    public static synchronized ToggleSubSidebar getInstance() {
        if (toggleSubSidebar == null) {
            toggleSubSidebar = new ToggleSubSidebar();
        }
        return toggleSubSidebar;
    }

    public void setValue(boolean value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
