package com.mitalin.android.sdk.models.task;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of tasks under the JSON key "tasks", with the number of tasks matching the
 * search over all pages under "total_hits".
 */
public class TaskListWrapper extends MitalinModel
{

    /**
     * Never returns null. A missing list is replaced by a stored empty one.
     */
    public List<Task> getTasks()
    {
        if (tasks == null)
        {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    /**
     * Counts matches over all pages, so it can exceed getTasks().size(); null when the reply has
     * no total_hits.
     */
    public Integer getTotalHits()
    {
        return totalHits;
    }

    @JsonProperty(value = "tasks")
    private List<Task> tasks;

    @JsonProperty(value = "total_hits")
    private Integer totalHits;

}
