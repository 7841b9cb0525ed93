/*
 * Single-method callback that takes a success flag and the NetworkInvitation for an invite into a
 * network.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.network.NetworkInvitation;

public interface InviteToNetworkReceiver {
    void onPostInviteToNetwork(boolean success, NetworkInvitation invitation);
}
