package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised when the deletion of the current project is confirmed. setValue notifies observers even
 * when the value is unchanged.
 */
public class ToggleDeleteCurrentProject extends Observable {
    private static ToggleDeleteCurrentProject toggleDeleteCurrentProject;

    private boolean value;

    private ToggleDeleteCurrentProject() {}

    public static synchronized ToggleDeleteCurrentProject getInstance() {
        if (toggleDeleteCurrentProject == null) {
            toggleDeleteCurrentProject = new ToggleDeleteCurrentProject();
        }
        return toggleDeleteCurrentProject;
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
