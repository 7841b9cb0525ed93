/*
 * Names five notification event kinds and gives each a fixed integer code, running from TASK_DUE
 * as 1 through FILE_ANNOTATE as 5.
 */
package com.mitalin.android.sdk.models.notification;

public enum EventType {
    TASK_DUE(1), TASK_ASSIGNED(2), TASK_COMPLETED(3), NEW_NOTE(4), FILE_ANNOTATE(5);

    private Integer value;

    EventType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
