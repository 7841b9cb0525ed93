/*
 * Lazily created observable holder for which projects list type is shown. It starts as FOLLOWING,
 * so getValue is non-null unless null is set.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.project.ProjectsListType;

import java.util.Observable;

public class CurrentProjectsListType extends Observable {
    private static CurrentProjectsListType currentProjectsListType;

    private ProjectsListType value;

    private CurrentProjectsListType() {
        value = ProjectsListType.FOLLOWING;
    }

    public static synchronized CurrentProjectsListType getInstance() {
        if (currentProjectsListType == null) {
            currentProjectsListType = new CurrentProjectsListType();
        }
        return currentProjectsListType;
    }

    /**
     * Observers are called synchronously on the caller's thread before this returns.
     */
    public void setValue(ProjectsListType value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public ProjectsListType getValue() {
        return value;
    }
}
