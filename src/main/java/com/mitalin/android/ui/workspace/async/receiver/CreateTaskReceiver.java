/*
 * Single-method callback that takes a success flag and the TaskWrapper of a created task.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.task.TaskWrapper;

public interface CreateTaskReceiver {
    void onPostCreateTask(boolean success, TaskWrapper taskWrapper);
}
