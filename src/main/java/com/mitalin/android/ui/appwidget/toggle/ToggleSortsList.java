package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to show the list of sorts in the widget configuration. setValue notifies observers even
 * when the value is unchanged.
 */
public class ToggleSortsList extends Observable {
    private static ToggleSortsList toggleSortsList;

    private boolean value;

    private ToggleSortsList() {}

    /**
     * Created on the first call. synchronized keeps concurrent first calls from making two
     * separate instances.
     */
    public static synchronized ToggleSortsList getInstance() {
        if (toggleSortsList == null) {
            toggleSortsList = new ToggleSortsList();
        }
        return toggleSortsList;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come first, or no observer is called. Observers run synchronously on
        // this thread.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
