/*
 * Callback that receives whether marking the notifications as read succeeded.
 */
package com.mitalin.android.ui.notifications.async.receiver;

public interface SetAllNotificationsAsReadReceiver {

    public void onPostSetAllNotificationsAsRead(boolean success);

}
