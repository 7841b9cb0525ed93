package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to show the list of orders in the widget configuration. setValue notifies observers even
 * when the value is unchanged.
 */
public class ToggleOrdersList extends Observable {
    private static ToggleOrdersList toggleOrdersList;

    private boolean value;

    private ToggleOrdersList() {}

    /**
     * Created lazily on the first call. synchronized prevents two threads from each creating an
     * instance.
     */
    public static synchronized ToggleOrdersList getInstance() {
        if (toggleOrdersList == null) {
            toggleOrdersList = new ToggleOrdersList();
        }
        return toggleOrdersList;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged is required for notifyObservers to call anyone. Observers run synchronously
        // before setValue returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
