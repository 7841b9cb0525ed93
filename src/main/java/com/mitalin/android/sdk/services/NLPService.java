package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.nlp.NLPSuggestionListWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;

/**
 * Builds the NLP suggestion URL from NLP_SUGGESTIONS_ENDPOINT and sends it through the shared
 * transport; the request URL goes through tokenUrl before it is sent.
 */
public class NLPService extends BaseService {

    /**
     * Parameter name of the project the suggestions are taken from.
     */
    private static final String PROJECT_ID = "project_id";

    /**
     * Every suggestion request carries the token given here.
     */
    protected NLPService(String accessToken) {
        super(accessToken);
    }

    /**
     * Getter for NLP suggestions
     *
     * @param query        Query to be parsed using NLP, starting with its trigger character.
     * @param projectId    Id of the related project
     * @return NLPSuggestionListWrapper List of parsed data
     */
    protected NLPSuggestionListWrapper getNLPSuggestions(String query, String projectId) throws SDKException {
        // Both values are URI variables, so the template encodes them once; a query such as
        // "+bob" or "#a&b" reaches the server as typed.
        String url = MitalinService.NLP_SUGGESTIONS_ENDPOINT
                + "?" + MitalinService.QUERY + "={" + MitalinService.QUERY + "}"
                + "&" + PROJECT_ID + "={" + PROJECT_ID + "}";
        // The variables are matched by name, so the map's order does not matter.
        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put(MitalinService.QUERY, query);
        uriVariables.put(PROJECT_ID, projectId);

        // The template already has "?", so tokenUrl joins the token with "&" after the project id.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NLPSuggestionListWrapper.class, uriVariables);
        return (NLPSuggestionListWrapper) mitalinTransport.process(mitalinRequest);
    }
}
