/*
 * Runs the deletion of the current task once the user confirms. execute starts a DeleteTask for
 * the id held by the CurrentTask singleton and logs an analytics event, and the outcome comes back
 * through onPostDeleteTask. On success it updates several shared singletons so that other screens
 * close the task details and clear the current notification.
 */
package com.mitalin.android.ui.workspace.dialog;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.ui.general.singleton.CurrentNotification;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.notifications.toggle.ToggleNotificationsTaskDetails;
import com.mitalin.android.ui.workspace.async.DeleteTask;
import com.mitalin.android.ui.workspace.async.receiver.DeleteTaskReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentTask;
import com.mitalin.android.ui.workspace.toggle.ToggleTaskDetails;

public class DeleteTaskDialog extends ConfirmationDialog implements DeleteTaskReceiver {

    @Override
    protected void execute() {
        // Cancels a delete request still running from an earlier confirmation, so only the newest
        // request reports back.
        if(action != null){
            action.cancel(true);
        }

        // Stays null when no task is current, and the request is then started with a null id.
        String idTask = null;
        if (CurrentTask.getInstance().getValue() != null) {
            idTask = CurrentTask.getInstance().getValue().getId();
        }
        action = new DeleteTask(this, idTask);
        action.execute();

        EasyTracker.getInstance(getActivity()).send(MapBuilder
                .createEvent(getString(R.string.analytics_taskdetails),
                        getString(R.string.analytics_taskdetails_delete_task),
                        null, null)
                .build());
    }

    @Override
    public void onPostDeleteTask(boolean deleted) {
        // A failed delete leaves all shared state unchanged.
        if (deleted) {
            ToggleDeleteCurrentTask.getInstance().setValue(true);
            ToggleTaskDetails.getInstance().setValue(false);
            ToggleNotificationsTaskDetails.getInstance().setValue(false);
            CurrentNotification.getInstance().setValue(null);
        }
    }
}
