/*
 * Single-method callback that takes only a success flag after removing a task's subtask.
 */
package com.mitalin.android.ui.workspace.async.receiver;

public interface RemoveTaskSubtaskReceiver {
    void onPostRemoveTaskSubtask(boolean success);
}
