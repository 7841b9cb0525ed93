package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.nlp.NLPSuggestionListWrapper;

/**
 * The query is passed back so a stale reply can be matched against input.
 */
public interface GetNLPSuggestionsReceiver {
    void onPostGetNLPSuggestions(boolean success, String query, NLPSuggestionListWrapper nlpSuggestionListWrapper);
}
