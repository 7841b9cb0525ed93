/*
 * Single-method callback that takes a success flag and the TaskWrapper after a task's followers
 * change.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.task.TaskWrapper;

public interface UpdateTaskFollowersReceiver {
    void onPostUpdateTaskFollowers(boolean success, TaskWrapper taskWrapper);
}
