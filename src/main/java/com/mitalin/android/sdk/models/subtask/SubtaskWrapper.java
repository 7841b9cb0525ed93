/*
 * Wraps a single Subtask under the JSON key "subtask", so a payload shaped as {"subtask": {...}}
 * maps onto this object; the getter may return null.
 */
package com.mitalin.android.sdk.models.subtask;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

public class SubtaskWrapper extends MitalinModel
{

    public void setSubtask(final Subtask subtask)
    {
        this.subtask = subtask;
    }

    public Subtask getSubtask()
    {
        return subtask;
    }

    @JsonProperty(value = "subtask")
    private Subtask subtask;

}
