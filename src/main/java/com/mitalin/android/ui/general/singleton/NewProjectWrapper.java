/*
 * Lazily created observable holder for a new project wrapper. Each setValue notifies observers,
 * and getValue is null until first set.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.project.ProjectWrapper;

import java.util.Observable;

public class NewProjectWrapper extends Observable {
    private static NewProjectWrapper newProjectWrapper;

    private ProjectWrapper value;

    private NewProjectWrapper() {}

    public static synchronized NewProjectWrapper getInstance() {
        if (newProjectWrapper == null) {
            newProjectWrapper = new NewProjectWrapper();
        }
        return newProjectWrapper;
    }

    public void setValue(ProjectWrapper value) {
        this.value = value;
        setChanged();
        // Observers run on the calling thread before setValue returns.
        notifyObservers();
    }

    public ProjectWrapper getValue() {
        return value;
    }
}
