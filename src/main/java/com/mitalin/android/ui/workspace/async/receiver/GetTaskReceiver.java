/*
 * Single-method callback that takes a success flag and the TaskWrapper of a fetched task.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.task.TaskWrapper;

public interface GetTaskReceiver {
    void onPostGetTask(boolean success, TaskWrapper taskWrapper);
}
