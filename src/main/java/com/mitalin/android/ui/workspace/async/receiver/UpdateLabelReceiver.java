/*
 * Single-method callback that takes a success flag and the LabelWrapper of an updated label.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.label.LabelWrapper;

public interface UpdateLabelReceiver {
    void onPostUpdateLabel(boolean success, LabelWrapper labelWrapper);
}
