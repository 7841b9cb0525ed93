package com.mitalin.android.ui.workspace.toggle;

import java.util.Observable;

/**
 * Raised when the deletion of the current label is confirmed. setValue notifies observers even when
 * the value is unchanged.
 */
public class ToggleDeleteCurrentLabel extends Observable {
    private static ToggleDeleteCurrentLabel toggleDeleteCurrentLabel;

    private boolean value;

    private ToggleDeleteCurrentLabel() {}

    public static synchronized ToggleDeleteCurrentLabel getInstance() {
        if (toggleDeleteCurrentLabel == null) {
            toggleDeleteCurrentLabel = new ToggleDeleteCurrentLabel();
        }
        return toggleDeleteCurrentLabel;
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
