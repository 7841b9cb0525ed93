/*
 * Lazily created observable holder for the current task and its list position. Only setValue
 * notifies observers.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.task.Task;

import java.util.Observable;

public class CurrentTask extends Observable {
    private static CurrentTask currentTask;

    private Task value;
    private Integer position;

    private CurrentTask() {}

    public static synchronized CurrentTask getInstance() {
        if (currentTask == null) {
            currentTask = new CurrentTask();
        }
        return currentTask;
    }

    public void setValue(Task value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public Task getValue() {
        return value;
    }

    /**
     * This setter notifies nobody, so set the position before setValue if observers need it.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }
}
