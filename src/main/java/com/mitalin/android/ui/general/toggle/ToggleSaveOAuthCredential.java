package com.mitalin.android.ui.general.toggle;

import java.util.Observable;

/**
 * Raised once a refresh has put a new credential in CurrentOAuthCredential, so that an observer
 * stores it. setValue notifies observers even when the value is unchanged.
 */
public class ToggleSaveOAuthCredential extends Observable {
    private static ToggleSaveOAuthCredential toggleSaveOAuthCredential;

    private boolean value;

    private ToggleSaveOAuthCredential() {}

    /**
     * Created lazily. synchronized keeps concurrent first calls from producing two instances.
     */
    public static synchronized ToggleSaveOAuthCredential getInstance() {
        if (toggleSaveOAuthCredential == null) {
            toggleSaveOAuthCredential = new ToggleSaveOAuthCredential();
        }
        return toggleSaveOAuthCredential;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Without setChanged, no observer is called. The store therefore runs synchronously,
        // before setValue returns to the code that did the refresh.
        setChanged();
        notifyObservers();
    }

    public boolean getValue() {
        return value;
    }
}
