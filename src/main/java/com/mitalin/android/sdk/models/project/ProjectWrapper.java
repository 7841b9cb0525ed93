package com.mitalin.android.sdk.models.project;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Holds a single project under the JSON key "project", both in request bodies and in responses.
 */
public class ProjectWrapper extends MitalinModel
{

    public void setProject(final Project project)
    {
        this.project = project;
    }

    public Project getProject()
    {
        return project;
    }

    /**
     * The key must stay "project", as it is used in both directions.
     */
    @JsonProperty(value = "project")
    private Project project;

}
