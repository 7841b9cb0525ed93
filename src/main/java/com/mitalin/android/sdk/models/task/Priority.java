package com.mitalin.android.sdk.models.task;

/**
 * Task priorities from NONE (0) to FIVE (5). Each value equals the constant's position and is what
 * Task.setPriority takes.
 */
public enum Priority
{
    NONE(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5);

    /**
     * An Integer rather than int, to match what Task.setPriority takes.
     */
    private final Integer value;

    Priority(final Integer value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return value;
    }
}
