/*
 * Reminder offsets mapped to sequential integer codes, from NONE as 0 to TWO_DAYS as 8, with no
 * reverse lookup.
 */
package com.mitalin.android.sdk.models.task;

public enum Reminder
{
    NONE(0),
    EVENT_DATE(1),
    FIVE_MINS(2),
    FIFTEEN_MINS(3),
    THIRTY_MINS(4),
    ONE_HOUR(5),
    TWO_HOURS(6),
    ONE_DAY(7),
    TWO_DAYS(8);

    private final Integer value;

    Reminder(final Integer value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return value;
    }
}
