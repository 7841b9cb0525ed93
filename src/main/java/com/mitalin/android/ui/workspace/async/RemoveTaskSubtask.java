/*
 * Deletes one subtask from a task through the current service and tells a receiver whether it
 * worked. The service call returns nothing, so post() passes only the result flag.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.RemoveTaskSubtaskReceiver;

public class RemoveTaskSubtask extends TokenAsyncTask {
    private RemoveTaskSubtaskReceiver removeTaskSubtaskReceiver;

    private String taskId;
    private String subtaskId;

    public RemoveTaskSubtask(RemoveTaskSubtaskReceiver removeTaskSubtaskReceiver, String taskId, String subtaskId) {
        this.removeTaskSubtaskReceiver = removeTaskSubtaskReceiver;
        this.taskId = taskId;
        this.subtaskId = subtaskId;
    }

    @Override
    protected void process() throws SDKException {
        // The service takes the subtask id first and the task id second, which is the reverse of
        // this constructor's order.
        CurrentService.getInstance().getValue().removeTaskSubtask(subtaskId, taskId);
    }

    @Override
    protected void post(boolean result) {
        removeTaskSubtaskReceiver.onPostRemoveTaskSubtask(result);
    }
}
