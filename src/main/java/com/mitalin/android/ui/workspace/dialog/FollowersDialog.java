/*
 * Lets the user pick the followers of the current task in the inherited item-picker dialog. Each
 * resume loads the candidate list and seeds the selection with the task's existing followers as
 * the baseline. On save, the inherited flow passes the removed and added ids to updateItems, which
 * sends them with the task id in an UpdateTaskFollowers request and logs an analytics event. A
 * successful reply replaces the CurrentTask value with the returned task.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.workspace.async.UpdateTaskFollowers;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskFollowersReceiver;

import java.util.List;

public class FollowersDialog extends UsersDialog implements UpdateTaskFollowersReceiver {

    @Override
    public void onResume() {
        super.onResume();

        getItems();

        // With no current task, followers stays null, and addOldItems then preselects nothing.
        List<User> followers = null;
        if (CurrentTask.getInstance().getValue() != null) {
            followers = CurrentTask.getInstance().getValue().getFollowers();
        }

        addOldItems(followers);
    }

    @Override
    protected void updateItems(List<String> itemIdsToRemove, List<String> itemIdsToAdd) {
        String idTask = null;
        if(CurrentTask.getInstance().getValue() != null){
            idTask = CurrentTask.getInstance().getValue().getId();
        }
        // Cancels an update still in flight before a new one starts.
        if(updateItems != null){
            updateItems.cancel(true);
        }

        updateItems = new UpdateTaskFollowers(this, itemIdsToRemove, itemIdsToAdd, idTask);
        updateItems.execute();

        EasyTracker.getInstance(getActivity()).send(MapBuilder
                .createEvent(getString(R.string.analytics_taskdetails),
                        getString(R.string.analytics_taskdetails_change_followers),
                        null, null)
                .build());
    }

    @Override
    protected void getItems() {
        super.getItems();
    }

    @Override
    protected void searchItems(String query) {
        super.searchItems(query);
    }

    @Override
    protected View getItemView(MitalinBaseObject baseObject) {
        return super.getItemView(baseObject);
    }

    @Override
    public void onPostUpdateTaskFollowers(boolean updated, TaskWrapper taskWrapper) {
        // The task is replaced only when the update succeeded and a wrapper came back, so a
        // failure keeps the old value.
        if(updated && taskWrapper != null){
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }
}
