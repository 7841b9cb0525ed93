/*
 * Sort directions with their wire strings, plus a reverse lookup from string to constant built
 * once in a static block; get returns null for unknown or differently cased text such as "ASC".
 */
package com.mitalin.android.sdk.models.task;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders for sort by
 * @see SortBy
 */
public enum Order
{
    /** Ascendant order */
    ASC("asc"),
    /** Descendant order */
    DESC("desc");

    private final String value;
    private static Map<String, Order> lookup = new HashMap<>();

    Order(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    static
    {
        for (Order order : Order.values())
        {
            lookup.put(order.getValue(), order);
        }
    }

    public static Order get(String order)
    {
        return lookup.get(order);
    }
}
