/*
 * Maps subtask states to integer codes; note ACTIVE is 1 and DONE is 0.
 */
package com.mitalin.android.sdk.models.subtask;

public enum SubtaskStatus
{
    ACTIVE(1),
    DONE(0);

    private final Integer value;

    SubtaskStatus(final Integer value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return value;
    }
}
