/*
 * Callback through which DeleteNotificationChannel reports only whether the delete succeeded.
 */
package com.mitalin.android.ui.settings.async.receiver;

public interface DeleteNotificationChannelReceiver {
    void onPostDeleteNotificationChannel(boolean success);
}
