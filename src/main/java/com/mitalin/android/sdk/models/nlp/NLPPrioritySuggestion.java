package com.mitalin.android.sdk.models.nlp;

/**
 * Represents the "priority" type NLP suggestion.
 */
public class NLPPrioritySuggestion extends NLPSuggestion {
    // "priority" type NLP suggestions don't bring any extra-property compared to their superclass.
}
