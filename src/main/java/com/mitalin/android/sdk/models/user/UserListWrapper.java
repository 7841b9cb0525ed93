package com.mitalin.android.sdk.models.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope for a response whose users sit under the "users" key.
 */
public class UserListWrapper extends MitalinModel {

    @JsonProperty("users")
    private List<User> users;

    /**
     * Never returns null: a missing list is replaced by a stored empty one.
     */
    public List<User> getUsers() {
        // Jackson leaves the field null when "users" is absent; the stored empty list is returned
        // from then on.
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }
}
