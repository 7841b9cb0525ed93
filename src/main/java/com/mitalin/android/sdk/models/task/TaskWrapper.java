package com.mitalin.android.sdk.models.task;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Holds a single task under the JSON key "task", both in request bodies and in responses.
 */
public class TaskWrapper extends MitalinModel
{

    public void setTask(final Task task)
    {
        this.task = task;
    }

    public Task getTask()
    {
        return task;
    }

    /**
     * The key must stay "task", as it is used in both directions.
     */
    @JsonProperty(value = "task")
    private Task task;

}
