/*
 * Callback for an UpdateTask run; it takes a success flag and the TaskWrapper sent back for the
 * task.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.task.TaskWrapper;

public interface UpdateTaskReceiver {
    void onPostUpdateTask(boolean success, TaskWrapper taskWrapper);
}
