package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.user.User;

import java.util.Observable;

/**
 * Observable holder for the signed-in user, as the server last returned it; setValue notifies
 * observers even when the value is unchanged.
 */
public class CurrentUser extends Observable {
    private static CurrentUser currentUser;

    private User value;

    private CurrentUser() {}

    /**
     * Created lazily. synchronized makes every caller share one holder, even on concurrent first
     * calls.
     */
    public static synchronized CurrentUser getInstance() {
        if (currentUser == null) {
            currentUser = new CurrentUser();
        }
        return currentUser;
    }

    public void setValue(User value) {
        // A null user is accepted and still notifies, so observers must handle getValue returning
        // null.
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public User getValue() {
        return value;
    }
}
