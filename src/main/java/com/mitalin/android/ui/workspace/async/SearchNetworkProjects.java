/*
 * Looks up the projects of one network through the current service and hands the
 * ProjectListWrapper with the result flag to a receiver. The length of text decides whether a text
 * search or a full listing runs. process() fills the field that post() reads, so a failed call
 * leaves the receiver with null.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkProjectsReceiver;

public class SearchNetworkProjects extends TokenAsyncTask {
    private SearchNetworkProjectsReceiver searchNetworkProjectsReceiver;
    private ProjectListWrapper projectListWrapper;

    private String text;
    private String networkId;

    public SearchNetworkProjects(SearchNetworkProjectsReceiver searchNetworkProjectsReceiver, String text, String networkId) {
        this.searchNetworkProjectsReceiver = searchNetworkProjectsReceiver;
        this.text = text;
        this.networkId = networkId;
    }

    @Override
    protected void process() throws SDKException {
        // An empty query lists all projects of the network
        if (text.length() > 0) {
            // text must not be null, since its length chooses between the two service calls.
            projectListWrapper = CurrentService.getInstance().getValue().searchNetworkProjects(networkId, text);
        } else {
            // Only the unfiltered listing passes a list type, ProjectsListType.ALL; the text
            // search takes none.
            projectListWrapper = CurrentService.getInstance().getValue().getNetworkProjects(networkId, ProjectsListType.ALL);
        }
    }

    @Override
    protected void post(boolean result) {
        searchNetworkProjectsReceiver.onPostSearchNetworkProjects(result, projectListWrapper);
    }
}
