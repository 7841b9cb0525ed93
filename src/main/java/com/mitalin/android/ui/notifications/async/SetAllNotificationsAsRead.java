/*
 * Runs a background TokenAsyncTask that marks notifications as read. process() passes the stored
 * task id to the current service's setAllNotificationsAsRead, and post() hands the success flag to
 * the receiver given at construction.
 */
package com.mitalin.android.ui.notifications.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.notifications.async.receiver.SetAllNotificationsAsReadReceiver;

import java.io.IOException;

public class SetAllNotificationsAsRead extends TokenAsyncTask {

    /*
     * ATTRIBUTES
     */

    private String taskId;

    private SetAllNotificationsAsReadReceiver setAllNotificationsAsReadReceiver;

    /*
     * CONSTRUCTOR
     */

    public SetAllNotificationsAsRead(SetAllNotificationsAsReadReceiver setAllNotificationsAsReadReceiver, String taskId) {
        this.taskId = taskId;
        this.setAllNotificationsAsReadReceiver = setAllNotificationsAsReadReceiver;
    }

    /*
     * METHODS
     */

    @Override
    protected void process() throws SDKException, IOException {
        CurrentService.getInstance().getValue().setAllNotificationsAsRead(taskId);
    }

    @Override
    protected void post(boolean success) {
        // The receiver gets only the flag; no data comes back from the service.
        setAllNotificationsAsReadReceiver.onPostSetAllNotificationsAsRead(success);
    }
}
