/*
 * Single-method callback that takes a success flag and the LabelWrapper of a created label.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.label.LabelWrapper;

public interface CreateLabelReceiver {
    void onPostCreateLabel(boolean success, LabelWrapper labelWrapper);
}
