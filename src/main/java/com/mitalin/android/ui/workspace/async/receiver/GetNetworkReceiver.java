/*
 * Single-method callback that takes a success flag and the NetworkWrapper of one fetched network.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.network.NetworkWrapper;

public interface GetNetworkReceiver {
    void onPostNetworkReceiver(boolean success, NetworkWrapper networkWrapper);
}
