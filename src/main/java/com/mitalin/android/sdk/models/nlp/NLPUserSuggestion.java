/*
 * Adds to the shared suggestion fields the User that the suggestion points to, read from the same
 * JSON key object that the label variant uses for a Label.
 */
package com.mitalin.android.sdk.models.nlp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.user.User;

/**
 * Represents an NLP suggestion pointing to a user.
 */
public class NLPUserSuggestion extends NLPSuggestion {

    @JsonProperty("object")
    private User object;

    public void setObject(User object) {
        this.object = object;
    }

    public User getObject() {
        return object;
    }

}
