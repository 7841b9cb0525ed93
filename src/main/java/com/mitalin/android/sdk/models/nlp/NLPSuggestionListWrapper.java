/*
 * Unwraps the nlp_suggestions array into a list typed by the NLPSuggestion base class, so its
 * entries can be of any subclass.
 */
package com.mitalin.android.sdk.models.nlp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper useful to retrieve the whole list of NLP suggestions
 */
public class NLPSuggestionListWrapper extends MitalinModel {

    @JsonProperty("nlp_suggestions")
    private List<NLPSuggestion> nlpSuggestions;

    public void setNLPSuggestions(List<NLPSuggestion> nlpSuggestions) {
        this.nlpSuggestions = nlpSuggestions;
    }

    /**
     * Creates and keeps an empty list when none was set, so the result is never null and edits to
     * it persist in this wrapper.
     */
    public List<NLPSuggestion> getNLPSuggestions() {
        if (nlpSuggestions == null) {
            nlpSuggestions = new ArrayList<>();
        }
        return nlpSuggestions;
    }

}
