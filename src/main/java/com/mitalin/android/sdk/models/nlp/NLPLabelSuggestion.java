/*
 * Adds to the shared suggestion fields the Label that the suggestion points to, read from the JSON
 * key object.
 */
package com.mitalin.android.sdk.models.nlp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.label.Label;

/**
 * Represents the "label" type NLP suggestion.
 */
public class NLPLabelSuggestion extends NLPSuggestion {

    @JsonProperty("object")
    private Label object;

    public void setObject(Label object) {
        this.object = object;
    }

    public Label getObject() {
        return object;
    }

}
