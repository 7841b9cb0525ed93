package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised to reload the user, the default project and the tasks from the server. setValue notifies
 * observers even when the value is unchanged.
 */
public class ToggleSyncApp extends Observable {
    private static ToggleSyncApp toggleSyncApp;

    private boolean value;

    private ToggleSyncApp() {}

    public static synchronized ToggleSyncApp getInstance() {
        if (toggleSyncApp == null) {
            toggleSyncApp = new ToggleSyncApp();
        }
        return toggleSyncApp;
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
