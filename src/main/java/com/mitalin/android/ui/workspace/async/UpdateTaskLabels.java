/*
 * Applies label changes to one task and then reloads the task from the service. process() adds
 * each id in labelIdsToAdd, removes each id in labelIdsToRemove, and fetches the task afterwards.
 * post() gives the receiver that fresh TaskWrapper and the result flag. Both lists must be
 * non-null; an empty list just skips its loop.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskLabelsReceiver;

import java.util.List;

public class UpdateTaskLabels extends TokenAsyncTask {
    private UpdateTaskLabelsReceiver updateTaskLabelsReceiver;
    private TaskWrapper taskWrapper;

    private List<String> labelIdsToRemove;
    private List<String> labelIdsToAdd;
    private String taskId;

    public UpdateTaskLabels(UpdateTaskLabelsReceiver updateTaskLabelsReceiver, List<String> labelIdsToRemove, List<String> labelIdsToAdd, String taskId) {
        this.updateTaskLabelsReceiver = updateTaskLabelsReceiver;
        this.labelIdsToRemove = labelIdsToRemove;
        this.labelIdsToAdd = labelIdsToAdd;
        this.taskId = taskId;
    }

    @Override
    protected void process() throws SDKException {
        // Add-then-remove order matters: with toAdd [a, b] and toRemove [b], label b is added and
        // then removed. A throw part-way leaves earlier changes in place and taskWrapper null.
        for (String labelIdToAdd : labelIdsToAdd) {
            CurrentService.getInstance().getValue().addTaskLabel(labelIdToAdd, taskId);
        }

        for (String labelIdToRemove : labelIdsToRemove) {
            CurrentService.getInstance().getValue().removeTaskLabel(labelIdToRemove, taskId);
        }

        taskWrapper = CurrentService.getInstance().getValue().getTask(taskId);
    }

    @Override
    protected void post(boolean result) {
        updateTaskLabelsReceiver.onPostUpdateTaskLabels(result, taskWrapper);
    }
}
