/*
 * Single-method callback that takes a success flag and a NetworkListWrapper of the fetched
 * networks.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.network.NetworkListWrapper;

public interface GetNetworksReceiver {
    void onPostGetNetworks(boolean success, NetworkListWrapper networkListWrapper);
}
