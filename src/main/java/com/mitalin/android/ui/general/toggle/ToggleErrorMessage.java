package com.mitalin.android.ui.general.toggle;

import java.util.Observable;

/**
 * Observable holder for the last error message a request got from the server; setting it makes the
 * observing activity show the message. setValue notifies observers even when the value is
 * unchanged.
 */
public class ToggleErrorMessage extends Observable {
    private static ToggleErrorMessage toggleErrorMessage;

    private String value;

    private ToggleErrorMessage() {}

    /**
     * The instance is created lazily. synchronized keeps concurrent first calls from creating two
     * holders.
     */
    public static synchronized ToggleErrorMessage getInstance() {
        if (toggleErrorMessage == null) {
            toggleErrorMessage = new ToggleErrorMessage();
        }
        return toggleErrorMessage;
    }

    public void setValue(String value) {
        // The same message set twice still notifies, so a repeated error is shown again.
        // setChanged is needed, or nothing is sent.
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public String getValue() {
        return value;
    }
}
