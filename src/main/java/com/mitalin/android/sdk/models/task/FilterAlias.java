package com.mitalin.android.sdk.models.task;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter alias
 */
public enum FilterAlias
{
    /** Filter active tasks */
    ACTIVE("active"),
    /** Filter completed tasks */
    COMPLETED("completed"),
    /** Filter active and completed tasks */
    ACTIVE_AND_COMPLETED("activeandcompleted"),
    /** Filter starred tasks */
    STARRED("starred"),
    /** Filter tasks with due today */
    DUE_TODAY("duetoday"),
    /** Filter tasks with due this week */
    DUE_THIS_WEEK("duethisweek"),
    /** Filter late tasks */
    LATE("late"),
    /** Filter tasks the authenticated user is responsible */
    RESPONSIBLE("responsible"),
    /** Filter tasks the authenticated user is following */
    FOLLOWING("following"),
    /** Filter tasks created by the authenticated user */
    CREATED("created"),
    /** Filter tasks files */
    FILES("files");

    FilterAlias(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    private final String value;
    /**
     * This must stay above the static block. Static initializers run in textual order, so the map
     * has to exist before the loop fills it.
     */
    private static Map<String, FilterAlias> lookup = new HashMap<>();

    static
    {
        for (FilterAlias alias : FilterAlias.values())
        {
            lookup.put(alias.getValue(), alias);
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "dueToday" returns null because only
     * "duetoday" is mapped. Unknown input and null also return null.
     */
    public static FilterAlias get(String alias)
    {
        return lookup.get(alias);
    }
}
