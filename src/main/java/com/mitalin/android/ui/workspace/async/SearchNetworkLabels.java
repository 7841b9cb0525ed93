/*
 * Looks up the labels of one network through the current service and hands the LabelListWrapper
 * with the result flag to a receiver. Non-empty text runs a search, and empty text fetches the
 * full label list. process() fills the field that post() reads, so the receiver gets null if the
 * call failed.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkLabelsReceiver;

public class SearchNetworkLabels extends TokenAsyncTask {
    private SearchNetworkLabelsReceiver searchNetworkLabelsReceiver;
    private LabelListWrapper labelListWrapper;

    private String text;
    private String networkId;

    public SearchNetworkLabels(SearchNetworkLabelsReceiver searchNetworkLabelsReceiver, String text, String networkId) {
        this.searchNetworkLabelsReceiver = searchNetworkLabelsReceiver;
        this.text = text;
        this.networkId = networkId;
    }

    @Override
    protected void process() throws SDKException {
        // An empty query lists all labels of the network
        if (text.length() > 0) {
            // text must not be null, because its length is read before either call is chosen. A
            // one-character query already goes to search.
            labelListWrapper = CurrentService.getInstance().getValue().searchNetworkLabels(networkId, text);
        } else {
            labelListWrapper = CurrentService.getInstance().getValue().getNetworkLabels(networkId);
        }
    }

    @Override
    protected void post(boolean result) {
        searchNetworkLabelsReceiver.onPostSearchNetworkLabels(result, labelListWrapper);
    }
}
