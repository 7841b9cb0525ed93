/*
 * Lazily created observable holder for a new label wrapper. Each setValue notifies observers, and
 * getValue is null until first set.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.label.LabelWrapper;

import java.util.Observable;

public class NewLabelWrapper extends Observable {
    private static NewLabelWrapper newLabelWrapper;

    private LabelWrapper value;

    private NewLabelWrapper() {}

    public static synchronized NewLabelWrapper getInstance() {
        // Checked under the class lock, so only one instance is made.
        if (newLabelWrapper == null) {
            newLabelWrapper = new NewLabelWrapper();
        }
        return newLabelWrapper;
    }

    public void setValue(LabelWrapper value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public LabelWrapper getValue() {
        return value;
    }
}
