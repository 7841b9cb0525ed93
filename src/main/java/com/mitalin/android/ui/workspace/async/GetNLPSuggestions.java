/*
 * Asks the current service for suggestions matching a query within a project and hands them to the
 * receiver with the success flag and the keyword the task was created with.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.nlp.NLPSuggestionListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNLPSuggestionsReceiver;

import java.io.IOException;

public class GetNLPSuggestions extends TokenAsyncTask
{
	private NLPSuggestionListWrapper nlpSuggestionListWrapper;
	private String query;
	/**
	 * Never sent to the service; it is only echoed to the receiver beside the result.
	 */
	private String keyWord;
	private String projectId;
	
	private GetNLPSuggestionsReceiver suggestionsReceiver;
	
	public GetNLPSuggestions(GetNLPSuggestionsReceiver suggestionsReceiver, String query, String keyWord, String projectId)
	{
		super();
		this.suggestionsReceiver = suggestionsReceiver;
		this.query = query;
		this.projectId = projectId;
		this.keyWord = keyWord;
	}

	protected void process() throws SDKException, IOException
	{
		nlpSuggestionListWrapper = CurrentService.getInstance().getValue().getNLPSuggestions(query, projectId);
	}

	protected void post(boolean isSuccess)
	{
		// The keyword is passed whatever the success flag, while the wrapper is null if the fetch
		// threw.
		suggestionsReceiver.onPostGetNLPSuggestions(isSuccess,  keyWord, nlpSuggestionListWrapper);
	}

}
