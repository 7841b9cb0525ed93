/*
 * Lazily created observable holder for the current label and its list position. Only a new label
 * notifies observers.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.label.Label;

import java.util.Observable;

public class CurrentLabel extends Observable {
    private static CurrentLabel currentLabel;

    private Label value;
    private Integer position;

    private CurrentLabel() {}

    public static synchronized CurrentLabel getInstance() {
        if (currentLabel == null) {
            currentLabel = new CurrentLabel();
        }
        return currentLabel;
    }

    public void setValue(Label value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public Label getValue() {
        return value;
    }

    /**
     * Setting the position notifies nobody, so set it before setValue if observers read it.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }
}
