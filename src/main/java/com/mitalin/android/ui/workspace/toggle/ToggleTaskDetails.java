package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * True shows the details of the current task, false goes back to the task list. setValue notifies
 * observers even when the value is unchanged.
 */
public class ToggleTaskDetails extends Observable {
    private static ToggleTaskDetails toggleTaskDetails;

    private boolean value;

    private ToggleTaskDetails() {}

    public static synchronized ToggleTaskDetails getInstance() {
        if (toggleTaskDetails == null) {
            toggleTaskDetails = new ToggleTaskDetails();
        }
        return toggleTaskDetails;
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
