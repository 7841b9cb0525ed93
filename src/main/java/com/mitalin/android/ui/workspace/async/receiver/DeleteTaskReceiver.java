/*
 * Single-method callback that takes only a success flag after deleting a task.
 */
package com.mitalin.android.ui.workspace.async.receiver;

public interface DeleteTaskReceiver {
    void onPostDeleteTask(boolean success);
}
