/*
 * Saves changes to one subtask of a task through the current service and passes the returned
 * SubtaskWrapper, with the result flag, to a receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskSubtaskReceiver;

public class UpdateTaskSubtask extends TokenAsyncTask {
    private UpdateTaskSubtaskReceiver updateTaskSubtaskReceiver;
    private SubtaskWrapper subtaskWrapper;

    private Subtask subtask;
    private String subtaskId;
    private String taskId;

    public UpdateTaskSubtask(UpdateTaskSubtaskReceiver updateTaskSubtaskReceiver, Subtask subtask, String subtaskId, String taskId) {
        this.updateTaskSubtaskReceiver = updateTaskSubtaskReceiver;
        this.subtask = subtask;
        this.subtaskId = subtaskId;
        this.taskId = taskId;
    }

    @Override
    protected void process() throws SDKException {
        // Both ids are passed separately from the subtask object, with the subtask id before the
        // task id. If the call throws, subtaskWrapper stays null for post().
        subtaskWrapper = CurrentService.getInstance().getValue().updateTaskSubtask(subtask, subtaskId, taskId);
    }

    @Override
    protected void post(boolean result) {
        updateTaskSubtaskReceiver.onPostUpdateTaskSubtask(result, subtaskWrapper);
    }
}
