/*
 * Single-method callback that takes a success flag and the LabelListWrapper of a network's labels.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.label.LabelListWrapper;

public interface GetNetworkLabelsReceiver {
    void onPostGetNetworkLabels(boolean success, LabelListWrapper labelListWrapper);
}
