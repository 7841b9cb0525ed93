package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised when the deletion of the current task is confirmed. setValue notifies observers even when
 * the value is unchanged.
 */
public class ToggleDeleteCurrentTask extends Observable {
    private static ToggleDeleteCurrentTask toggleDeleteCurrentTask;

    private boolean value;

    private ToggleDeleteCurrentTask() {}

    public static synchronized ToggleDeleteCurrentTask getInstance() {
        if (toggleDeleteCurrentTask == null) {
            toggleDeleteCurrentTask = new ToggleDeleteCurrentTask();
        }
        return toggleDeleteCurrentTask;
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
