/*
 * Applies follower changes to one task and then returns the task as re-read from the service.
 * process() makes one add call for each id to add, then one remove call for each id to remove,
 * then fetches the task so the receiver sees its state after the changes. post() hands that
 * TaskWrapper and the result flag to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskFollowersReceiver;

import java.util.List;

public class UpdateTaskFollowers extends TokenAsyncTask {
    private UpdateTaskFollowersReceiver updateTaskFollowersReceiver;
    private TaskWrapper taskWrapper;

    private List<String> followerIdsToRemove;
    private List<String> followerIdsToAdd;
    private String taskId;

    public UpdateTaskFollowers(UpdateTaskFollowersReceiver updateTaskFollowersReceiver, List<String> followerIdsToRemove, List<String> followerIdsToAdd, String taskId) {
        this.updateTaskFollowersReceiver = updateTaskFollowersReceiver;
        this.followerIdsToRemove = followerIdsToRemove;
        this.followerIdsToAdd = followerIdsToAdd;
        this.taskId = taskId;
    }

    @Override
    protected void process() throws SDKException {
        // Adds run before removals, so an id in both lists ends up removed. If any call throws,
        // the earlier calls stay applied, the rest are skipped and taskWrapper stays null.
        for (String followerIdToAdd : followerIdsToAdd) {
            CurrentService.getInstance().getValue().addTaskFollower(followerIdToAdd, taskId);
        }

        for (String followerIdToRemove : followerIdsToRemove) {
            CurrentService.getInstance().getValue().removeTaskFollower(followerIdToRemove, taskId);
        }

        taskWrapper = CurrentService.getInstance().getValue().getTask(taskId);
    }

    @Override
    protected void post(boolean result) {
        updateTaskFollowersReceiver.onPostUpdateTaskFollowers(result, taskWrapper);
    }
}
