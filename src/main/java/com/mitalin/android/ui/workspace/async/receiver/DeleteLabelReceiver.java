/*
 * Single-method callback that takes only a success flag after deleting a label.
 */
package com.mitalin.android.ui.workspace.async.receiver;

public interface DeleteLabelReceiver {
    void onPostDeleteLabelReceiver(boolean success);
}
