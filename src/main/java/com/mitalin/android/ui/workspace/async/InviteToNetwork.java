/*
 * Sends a network invitation through the current service and reports the outcome to a receiver.
 * The caller supplies the request as a NetworkInvitationWrapper. process() keeps the
 * NetworkInvitation the service returns, and post() passes it with the result flag to the
 * receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.InviteToNetworkReceiver;

import java.io.IOException;

public class InviteToNetwork extends TokenAsyncTask {
    private InviteToNetworkReceiver inviteToNetworkReceiver;
    private NetworkInvitation networkInvitation;

    private NetworkInvitationWrapper networkInvitationWrapper;

    public InviteToNetwork(InviteToNetworkReceiver inviteToNetworkReceiver, NetworkInvitationWrapper networkInvitationWrapper) {
        this.inviteToNetworkReceiver = inviteToNetworkReceiver;
        this.networkInvitationWrapper = networkInvitationWrapper;
    }

    @Override
    protected void process() throws SDKException, IOException {
        // This call can throw IOException as well as SDKException; either way networkInvitation
        // stays null for post().
        networkInvitation = CurrentService.getInstance().getValue().inviteToNetwork(networkInvitationWrapper);
    }

    @Override
    protected void post(boolean result) {
        inviteToNetworkReceiver.onPostInviteToNetwork(result, networkInvitation);
    }
}
