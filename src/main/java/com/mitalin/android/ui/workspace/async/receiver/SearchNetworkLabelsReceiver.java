/*
 * Single-method callback that takes a success flag and the LabelListWrapper of matching network
 * labels.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.label.LabelListWrapper;

public interface SearchNetworkLabelsReceiver {
    void onPostSearchNetworkLabels(boolean success, LabelListWrapper labelListWrapper);
}
