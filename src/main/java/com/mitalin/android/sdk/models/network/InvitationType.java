/*
 * Lists the two invitation roles, each paired with the lowercase string that getValue returns.
 */
package com.mitalin.android.sdk.models.network;

public enum InvitationType {
    ADMIN("admin"), MEMBER("member");

    private final String value;

    InvitationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
