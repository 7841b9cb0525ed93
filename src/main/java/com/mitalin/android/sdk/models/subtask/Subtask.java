package com.mitalin.android.sdk.models.subtask;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;

/**
 * A checklist item of a task: a title and a status code from SubtaskStatus.
 */
public class Subtask extends MitalinBaseObject
{

    /**
     * Title and status are the only fields this class adds to MitalinBaseObject.
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * This is a raw integer and is not checked here. SubtaskStatus gives 1 for active and 0 for
     * done.
     */
    public void setStatus(final Integer status)
    {
        this.status = status;
    }

    public Integer getStatus()
    {
        return status;
    }

    @JsonProperty(value = "title")
    private String title;

    /**
     * Boxed, so a status left unset stays null.
     */
    @JsonProperty(value = "status")
    private Integer status;

}
