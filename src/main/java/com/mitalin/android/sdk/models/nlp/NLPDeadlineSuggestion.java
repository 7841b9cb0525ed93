package com.mitalin.android.sdk.models.nlp;

/**
 * Represents the "deadline" type NLP suggestion.
 */
public class NLPDeadlineSuggestion extends NLPSuggestion {
    // "deadline" type NLP suggestions don't bring any extra-property compared to their superclass.
}
