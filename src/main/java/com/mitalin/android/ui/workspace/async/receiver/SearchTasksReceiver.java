/*
 * Callback pair: one method takes a success flag and a TaskListWrapper of matching tasks, and the
 * other signals a cancelled search.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.task.TaskListWrapper;

public interface SearchTasksReceiver {
    void onPostSearchTasks(boolean success, TaskListWrapper taskListWrapper);
    void onCancelledSearchTasks();
}
