package com.mitalin.android.ui.settings.toggle;

import java.util.Observable;

/**
 * Raised to open the password page of the settings. setValue notifies observers even when the value
 * is unchanged.
 */
public class TogglePassword extends Observable {
    private static TogglePassword togglePassword;

    private boolean value;

    private TogglePassword() {}

    public static synchronized TogglePassword getInstance() {
        // Created lazily. synchronized keeps concurrent first calls from making two instances.
        if (togglePassword == null) {
            togglePassword = new TogglePassword();
        }
        return togglePassword;
    }

    public void setValue(boolean value) {
        this.value = value;
        // setChanged is required for notifyObservers to call anyone. Observers run synchronously.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
