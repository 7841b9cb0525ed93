package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to go back to the menu of the widget configuration once a choice is made. setValue
 * notifies observers even when the value is unchanged.
 */
public class ToggleConfigureMenu extends Observable {
    private static ToggleConfigureMenu toggleConfigureMenu;

    private boolean value;

    private ToggleConfigureMenu() {}

    /**
     * The instance is created lazily. synchronized makes sure every caller gets the same instance,
     * even on concurrent first calls.
     */
    public static synchronized ToggleConfigureMenu getInstance() {
        if (toggleConfigureMenu == null) {
            toggleConfigureMenu = new ToggleConfigureMenu();
        }
        return toggleConfigureMenu;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged must come before notifyObservers, or Observable skips the notification.
        // Observers run synchronously on this thread.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
