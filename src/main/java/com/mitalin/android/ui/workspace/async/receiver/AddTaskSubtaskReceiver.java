/*
 * Single-method callback that takes a success flag and the SubtaskWrapper for an added subtask.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;

public interface AddTaskSubtaskReceiver {
    void onPostAddTaskSubtask(boolean success, SubtaskWrapper subtaskWrapper);
}
