package com.mitalin.android.sdk.models.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Envelope whose user sits under the "user" key, both in request bodies and in responses.
 */
public class UserWrapper extends MitalinModel {

    @JsonProperty("user")
    private User user;

    /**
     * The key must stay "user", as the envelope is used in both directions.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
