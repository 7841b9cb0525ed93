/*
 * Task states as integer codes, with ACTIVE as 1 and DONE as 0.
 */
package com.mitalin.android.sdk.models.task;

public enum TaskStatus
{
    ACTIVE(1),
    DONE(0);

    private final Integer value;

    TaskStatus(final Integer value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return value;
    }
}
