package com.mitalin.android.sdk.models.project;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of projects under the JSON key "projects".
 */
public class ProjectListWrapper extends MitalinModel
{

    /**
     * Never returns null. A missing list is replaced by a stored empty one.
     */
    public List<Project> getProjects()
    {
        // Jackson leaves the field null when "projects" is absent.
        if (projects == null)
        {
            projects = new ArrayList<>();
        }
        return projects;
    }

    /**
     * The field sits below the methods; Jackson finds it by the annotation, not its position.
     */
    @JsonProperty(value = "projects")
    private List<Project> projects;

}
