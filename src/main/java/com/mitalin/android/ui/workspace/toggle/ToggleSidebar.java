package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised to open or close the workspace sidebar; each notification flips it. setValue notifies
 * observers even when the value is unchanged.
 */
public class ToggleSidebar extends Observable {
    private static ToggleSidebar toggleSidebar;

    private boolean value;

    private ToggleSidebar() {}

    public static synchronized ToggleSidebar getInstance() {
        if (toggleSidebar == null) {
            toggleSidebar = new ToggleSidebar();
        }
        return toggleSidebar;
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
