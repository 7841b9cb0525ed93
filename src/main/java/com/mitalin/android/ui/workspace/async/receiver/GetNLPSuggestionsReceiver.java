package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.nlp.NLPSuggestionListWrapper;

/**
 * The key word of the request is passed back so the receiver can tell which kind of suggestion
 * it gets.
 */
public interface GetNLPSuggestionsReceiver {
    void onPostGetNLPSuggestions(boolean success, String keyWord, NLPSuggestionListWrapper nlpSuggestionListWrapper);
}
