package com.mitalin.android.sdk.models.task;

import java.util.HashMap;
import java.util.Map;

/**
 * Sort option
 */
public enum SortBy
{
    /** Sort by creating date */
    DATE_CREATED("created_at"),
    /** Sort by last change */
    LAST_CHANGED("updated_at"),
    /** Sort by project */
    PROJECT("project"),
    /** Sort by creator */
    CREATOR("creator"),
    /** Sort by deadline */
    DEADLINE("deadline_time"),
    /** Sort by priority */
    PRIORITY("priority"),
    /** Sort by title */
    TITLE("title");

    private final String value;
    private static Map<String, SortBy> lookup = new HashMap<>();

    SortBy(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    static
    {
        for (SortBy sortBy : SortBy.values())
        {
            lookup.put(sortBy.getValue(), sortBy);
        }
    }

    /**
     * The keys are API field names. For example, "deadline_time" maps to DEADLINE. An unknown name
     * returns null.
     */
    public static SortBy get(String sortBy)
    {
        return lookup.get(sortBy);
    }
}
