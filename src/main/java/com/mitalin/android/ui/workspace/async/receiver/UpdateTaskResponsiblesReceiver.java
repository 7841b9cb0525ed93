/*
 * Single-method callback that takes a success flag and the TaskWrapper after a task's responsibles
 * change.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.task.TaskWrapper;

public interface UpdateTaskResponsiblesReceiver {
    void onPostUpdateTaskResponsibles(boolean success, TaskWrapper taskWrapper);
}
