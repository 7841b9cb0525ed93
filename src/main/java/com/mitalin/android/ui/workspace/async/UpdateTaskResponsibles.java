/*
 * Applies responsible-user changes to one task and then reloads the task from the service.
 * process() issues one add call per id to add and one remove call per id to remove, in that order,
 * then fetches the task. post() passes that TaskWrapper and the result flag to the receiver. Each
 * list must be non-null, and an empty list simply makes no calls.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskResponsiblesReceiver;

import java.util.List;

public class UpdateTaskResponsibles extends TokenAsyncTask {
    private UpdateTaskResponsiblesReceiver updateTaskResponsiblesReceiver;
    private TaskWrapper taskWrapper;

    private List<String> responsibleIdsToRemove;
    private List<String> responsibleIdsToAdd;
    private String taskId;

    public UpdateTaskResponsibles(UpdateTaskResponsiblesReceiver updateTaskResponsiblesReceiver, List<String> responsibleIdsToRemove, List<String> responsibleIdsToAdd, String taskId) {
        this.updateTaskResponsiblesReceiver = updateTaskResponsiblesReceiver;
        this.responsibleIdsToRemove = responsibleIdsToRemove;
        this.responsibleIdsToAdd = responsibleIdsToAdd;
        this.taskId = taskId;
    }

    @Override
    protected void process() throws SDKException {
        // For example, with toAdd [a, b] and toRemove [b], b is added and then removed, so the
        // task ends with a added. If a call throws, the changes already made remain and no reload
        // happens.
        for (String responsibleIdToAdd : responsibleIdsToAdd) {
            CurrentService.getInstance().getValue().addTaskResponsible(responsibleIdToAdd, taskId);
        }

        for (String responsibleIdToRemove : responsibleIdsToRemove) {
            CurrentService.getInstance().getValue().removeTaskResponsible(responsibleIdToRemove, taskId);
        }

        // The task is re-read after the changes so the receiver gets the task as it stands after
        // them, not as it was before.
        taskWrapper = CurrentService.getInstance().getValue().getTask(taskId);
    }

    @Override
    protected void post(boolean result) {
        updateTaskResponsiblesReceiver.onPostUpdateTaskResponsibles(result, taskWrapper);
    }
}
