/*
 * Single-method callback that takes a success flag and the SubtaskWrapper of an updated subtask.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;

public interface UpdateTaskSubtaskReceiver {
    void onPostUpdateTaskSubtask(boolean success, SubtaskWrapper subtaskWrapper);
}
