/*
 * Lazily created observable holder for the current project and its list position. setValue
 * notifies observers; setPosition does not.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.project.Project;

import java.util.Observable;

public class CurrentProject extends Observable {
    private static CurrentProject currentProject;

    private Project value;
    /**
     * Stays null until setPosition is called.
     */
    private Integer position;

    private CurrentProject() {}

    public static synchronized CurrentProject getInstance() {
        if (currentProject == null) {
            currentProject = new CurrentProject();
        }
        return currentProject;
    }

    /**
     * This notifies even when the same project is set again.
     */
    public void setValue(Project value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public Project getValue() {
        return value;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }
}
