package com.mitalin.android.sdk.models.nlp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Represents an NLP suggestion. The "type" key of each suggestion picks the subclass it is read
 * into: "user", "label", "deadline" or "priority".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        // Each name must match the "type" value sent by the server; an unknown value fails
        // deserialization unless the mapper is set to tolerate it.
        @JsonSubTypes.Type(value = NLPUserSuggestion.class, name = "user"),
        @JsonSubTypes.Type(value = NLPLabelSuggestion.class, name = "label"),
        @JsonSubTypes.Type(value = NLPDeadlineSuggestion.class, name = "deadline"),
        @JsonSubTypes.Type(value = NLPPrioritySuggestion.class, name = "priority")
})
public class NLPSuggestion extends MitalinModel {

    /**
     * The suggested text, inserted after the keyword that triggered the suggestion.
     */
    @JsonProperty("text")
    private String text;

    // The "type" key is used up to pick the subclass, so no field holds it.
    public String getText() {
        return text;
    }

}
