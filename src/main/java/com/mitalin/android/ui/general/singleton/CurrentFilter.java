/*
 * Holds one observable selection of a user, project or label as a base object. Setting it notifies
 * observers, and the is-methods tell which of the three it is.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.user.User;

import java.util.Observable;

public class CurrentFilter extends Observable {
    private static CurrentFilter currentFilter;

    private MitalinBaseObject value;

    private CurrentFilter() {}

    public static synchronized CurrentFilter getInstance() {
        if (currentFilter == null) {
            currentFilter = new CurrentFilter();
        }
        return currentFilter;
    }

    public void setValue(MitalinBaseObject value) {
        this.value = value;
        // setChanged is required for notifyObservers to reach any observer.
        setChanged();
        notifyObservers();
    }

    public MitalinBaseObject getValue() {
        return value;
    }


    public boolean isUser() {
        // This is an exact class match, so a subclass instance answers false. A null value answers
        // false for all three checks.
        return value!=null && value.getClass().equals(User.class);
    }

    public boolean isProject() {
        return value!=null && value.getClass().equals(Project.class);
    }

    public boolean isLabel() {
        return value!=null && value.getClass().equals(Label.class);
    }

}
