package com.mitalin.android.sdk.models.project;

import java.util.HashMap;
import java.util.Map;

/**
 * Types for getting projects
 */
public enum ProjectsListType
{
    /** All the projects */
    ALL("all"),
    /** All the projects the authenticated user is following */
    FOLLOWING("following"),
    /** Private projects */
    PRIVATE("private");

    /**
     * Filled once by the static block below, after every constant exists, with each API string
     * mapped to its constant.
     */
    private static Map<String, ProjectsListType> lookup = new HashMap<>();
    static
    {
        for (ProjectsListType type : ProjectsListType.values())
        {
            lookup.put(type.getValue(), type);
        }
    }

    private final String value;

    ProjectsListType(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Returns null for a string that matches no constant, including null.
     */
    public static ProjectsListType get(String type)
    {
        return lookup.get(type);
    }
}
