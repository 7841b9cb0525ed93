package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised when TaskDialog has sent a new task to the server. setValue notifies observers even when
 * the value is unchanged.
 */
public class ToggleCreateTask extends Observable {
    private static ToggleCreateTask toggleCreateTask;

    private boolean value;

    private ToggleCreateTask() {}

    public static synchronized ToggleCreateTask getInstance() {
        if (toggleCreateTask == null) {
            toggleCreateTask = new ToggleCreateTask();
        }
        return toggleCreateTask;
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
