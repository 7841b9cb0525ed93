/*
 * Recurrence options with their wire strings, where NEVER carries null. A static block fills a
 * string-to-constant HashMap, which accepts a null key, so get(null) returns NEVER while unknown
 * text returns null.
 */
package com.mitalin.android.sdk.models.task;

import java.util.HashMap;
import java.util.Map;

public enum Recurring
{
    NEVER(null),
    DAILY("daily"),
    PERIODICALLY("periodically"),
    WEEKLY("weekly"),
    MONTHLY("monthly"),
    YEARLY("yearly");

    private final String value;
    private static Map<String, Recurring> lookup = new HashMap<>();

    static
    {
        for (Recurring recurring : Recurring.values())
        {
            lookup.put(recurring.getValue(), recurring);
        }
    }

    Recurring(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public static Recurring get(String recurring)
    {
        return lookup.get(recurring);
    }
}
