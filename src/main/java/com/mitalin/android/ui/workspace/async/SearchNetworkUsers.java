/*
 * Looks up the users of one network through the current service and hands the UserListWrapper with
 * the result flag to a receiver. A non-empty query searches by text, and an empty one lists every
 * user of the network. The wrapper is set only in process(), so a failed call leaves the receiver
 * with null.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkUsersReceiver;

public class SearchNetworkUsers extends TokenAsyncTask {
    private SearchNetworkUsersReceiver searchNetworkUsersReceiver;
    private UserListWrapper userListWrapper;

    private String text;
    private String networkId;

    public SearchNetworkUsers(SearchNetworkUsersReceiver searchNetworkUsersReceiver, String text, String networkId) {
        this.searchNetworkUsersReceiver = searchNetworkUsersReceiver;
        this.text = text;
        this.networkId = networkId;
    }

    @Override
    protected void process() throws SDKException {
        // An empty query lists all users of the network
        if (text.length() > 0) {
            // text must not be null, because its length is read to pick this call or the full
            // listing.
            userListWrapper = CurrentService.getInstance().getValue().searchNetworkUsers(networkId, text);
        } else {
            userListWrapper = CurrentService.getInstance().getValue().getNetworkUsers(networkId);
        }
    }

    @Override
    protected void post(boolean result) {
        searchNetworkUsersReceiver.onPostSearchNetworkUsers(result, userListWrapper);
    }
}
