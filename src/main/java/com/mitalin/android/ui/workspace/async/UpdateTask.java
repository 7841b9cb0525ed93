/*
 * Saves changes to a task through the current service and passes the returned TaskWrapper, with
 * the result flag, to a receiver. A failed call leaves the wrapper null.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskReceiver;

public class UpdateTask extends TokenAsyncTask {
    private UpdateTaskReceiver updateTaskReceiver;
    private TaskWrapper taskWrapper;

    private Task task;

    public UpdateTask(UpdateTaskReceiver updateTaskReceiver, Task task) {
        this.updateTaskReceiver = updateTaskReceiver;
        this.task = task;
    }

    @Override
    protected void process() throws SDKException {
        // The task's own id picks the record to update, so task must be non-null and hold its id.
        taskWrapper = CurrentService.getInstance().getValue().updateTask(task, task.getId());
    }

    @Override
    protected void post(boolean result) {
        updateTaskReceiver.onPostUpdateTask(result, taskWrapper);
    }
}
