package com.mitalin.android.ui.appwidget.toggle;

import java.util.Observable;

/**
 * Raised to save the widget configuration and finish it. setValue notifies observers even when the
 * value is unchanged.
 */
public class ToggleSaveAppWidgetConfig extends Observable {
    private static ToggleSaveAppWidgetConfig toggleSaveAppWidgetConfig;

    private boolean value;

    private ToggleSaveAppWidgetConfig() {}

    /**
     * The instance is created lazily. synchronized makes concurrent first calls share a single
     * instance, so no observer ends up on an orphan.
     */
    public static synchronized ToggleSaveAppWidgetConfig getInstance() {
        if (toggleSaveAppWidgetConfig == null) {
            toggleSaveAppWidgetConfig = new ToggleSaveAppWidgetConfig();
        }
        return toggleSaveAppWidgetConfig;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, notifyObservers is skipped. Observers run synchronously, so the save
        // happens before setValue returns.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
