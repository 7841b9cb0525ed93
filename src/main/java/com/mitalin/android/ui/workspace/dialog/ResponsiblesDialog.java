/*
 * Reuses the user picker from UsersDialog to edit the responsibles of the task in CurrentTask. On
 * each resume it loads the items, then passes the task's current responsibles to addOldItems, or
 * null when there is no task. updateItems sends the ids to delete and add through
 * UpdateTaskResponsibles and logs an analytics event. A successful result with a non-null wrapper
 * replaces the task in CurrentTask.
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
import com.mitalin.android.ui.workspace.async.UpdateTaskResponsibles;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskResponsiblesReceiver;

import java.util.List;

public class ResponsiblesDialog extends UsersDialog implements UpdateTaskResponsiblesReceiver {

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the dialog reloads the items and passes the
        // responsibles again.
        getItems();

        List<User> responsibles = null;
        if (CurrentTask.getInstance().getValue() != null) {
            responsibles = CurrentTask.getInstance().getValue().getResponsibles();
        }
        addOldItems(responsibles);
    }

    @Override
    protected void updateItems(List<String> delete, List<String> add) {
        // idTask stays null when no task is selected and is still sent with the request.
        String idTask = null;
        if(CurrentTask.getInstance().getValue() != null) {
            idTask = CurrentTask.getInstance().getValue().getId();
        }

        // updateItems is inherited from UsersDialog. A request that is still pending is cancelled
        // before the new one starts.
        if(updateItems != null)
            updateItems.cancel(true);

        updateItems = new UpdateTaskResponsibles(ResponsiblesDialog.this, delete, add, idTask);
        updateItems.execute();

        EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_change_responsibles), null, null).build());
    }

    /**
     * getItems, searchItems and getItemView only delegate to UsersDialog.
     */
    @Override
    protected void getItems() {
        super.getItems();
    }

    @Override
    protected void searchItems(String name) {
        super.searchItems(name);
    }

    @Override
    protected View getItemView(MitalinBaseObject item) {
        return super.getItemView(item);
    }

    @Override
    public void onPostUpdateTaskResponsibles(boolean resultOK, TaskWrapper taskWrapper) {
        if(resultOK && taskWrapper != null) {
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }
}
