/*
 * Lazily created observable holder for a new task wrapper. Each setValue notifies observers, and
 * getValue is null until first set.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.task.TaskWrapper;

import java.util.Observable;

public class NewTaskWrapper extends Observable {
    private static NewTaskWrapper newTaskWrapper;

    private TaskWrapper value;

    private NewTaskWrapper() {}

    public static synchronized NewTaskWrapper getInstance() {
        if (newTaskWrapper == null) {
            newTaskWrapper = new NewTaskWrapper();
        }
        return newTaskWrapper;
    }

    public void setValue(TaskWrapper value) {
        this.value = value;
        // Setting the same wrapper twice still notifies twice.
        setChanged();
        notifyObservers();
    }

    public TaskWrapper getValue() {
        return value;
    }
}
