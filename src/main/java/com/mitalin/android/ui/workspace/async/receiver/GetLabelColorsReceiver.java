/*
 * Single-method callback that takes a success flag and a LabelColorListWrapper holding the fetched
 * label colors.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.label.LabelColorListWrapper;

public interface GetLabelColorsReceiver {
    void onPostGetLabelColors(boolean success, LabelColorListWrapper labelColorListWrapper);
}
