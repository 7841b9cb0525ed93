/*
 * Turns GCM push events into server-side notification channels and on-device notifications.
 * Registration starts a CreateNotificationChannel task for this device. Its result comes back to
 * onPostCreateNotificationChannel, which stores the channel id and sets the GCM-enabled flag in
 * the general preferences. Unregistration reads that stored id and starts a
 * DeleteNotificationChannel task. onPostDeleteNotificationChannel then clears the flag and the id.
 * Each incoming message becomes a system notification that reopens WorkspaceActivity on the task,
 * project and network it names.
 */
package com.mitalin.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.mitalin.android.sdk.models.notification.NotificationChannel;
import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;
import com.mitalin.android.sdk.services.NotificationService;
import com.mitalin.android.ui.settings.async.CreateNotificationChannel;
import com.mitalin.android.ui.settings.async.DeleteNotificationChannel;
import com.mitalin.android.ui.settings.async.receiver.CreateNotificationChannelReceiver;
import com.mitalin.android.ui.settings.async.receiver.DeleteNotificationChannelReceiver;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.ExtraUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService implements CreateNotificationChannelReceiver, DeleteNotificationChannelReceiver {

    /**
     * Handed to the base class constructor as the sender id this service registers with.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Latest create task, kept so a later registration callback can cancel it before starting a
     * new one.
     */
    private CreateNotificationChannel createNotificationChannel;
    private DeleteNotificationChannel deleteNotificationChannel;

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {

        // An earlier creation still held is cancelled so that overlapping registration callbacks
        // leave only one request running.
        if( createNotificationChannel != null){
            createNotificationChannel.cancel(true);
        }

        // The channel describes this device: its address is the GCM registration id, it subscribes
        // to every event in ALL_EVENTS_LIST, and it is named after the device model.
        NotificationChannel notificationChannel = new NotificationChannel();
        notificationChannel.setAddress(registrationId);
        notificationChannel.setChannelType(NotificationService.CHANNEL_TYPE_ANDROID);
        notificationChannel.setEvents(NotificationService.ALL_EVENTS_LIST);
        notificationChannel.setName(Build.MODEL);

        // This service is passed as the receiver, so the outcome arrives in
        // onPostCreateNotificationChannel.
        createNotificationChannel = new CreateNotificationChannel(this, notificationChannel);
        createNotificationChannel.execute();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

        if( deleteNotificationChannel != null){
            deleteNotificationChannel.cancel(true);
        }

        // This is the channel id saved by onPostCreateNotificationChannel; if none was saved (null
        // or empty), no delete request is made.
        String id = SharedPreferencesUtil.getString(
                this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_NOTIFICATION_CHANNEL_ID));

        if( id != null && id.length() > 0 ){
            deleteNotificationChannel = new DeleteNotificationChannel(this, id);
            deleteNotificationChannel.execute();
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Each payload value is read by key; a key that is absent yields null and is passed on as
        // is.
        String message = intent.getExtras().getString("message");
        String taskId = intent.getExtras().getString(ExtraUtil.EXTRA_TASK_ID);
        String projectId = intent.getExtras().getString(ExtraUtil.EXTRA_PROJECT_ID);
        String networkId = intent.getExtras().getString(ExtraUtil.EXTRA_NETWORK_ID);

        generateNotification(context, message, taskId, projectId, networkId);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    @Override
    public void onPostCreateNotificationChannel(boolean success, NotificationChannelWrapper notificationChannelWrapper) {

        // Only a successful result carrying a non-null channel id is stored; any other outcome
        // leaves the preferences unchanged and GCM stays marked as not enabled.
        if( success && notificationChannelWrapper != null && notificationChannelWrapper.getNotificationChannel() != null
                && notificationChannelWrapper.getNotificationChannel().getId() != null ){
            SharedPreferencesUtil.putString(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_NOTIFICATION_CHANNEL_ID),
                    notificationChannelWrapper.getNotificationChannel().getId());
            SharedPreferencesUtil.putBoolean(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_GCM_ENABLED), true);
        }
    }

    @Override
    public void onPostDeleteNotificationChannel(boolean success) {
        // On failure the stored id is kept, so a later unregistration reads it again and retries
        // the delete.
        if( success ){
            SharedPreferencesUtil.putBoolean(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_GCM_ENABLED), false);
            SharedPreferencesUtil.putString(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_NOTIFICATION_CHANNEL_ID), null);
        }
    }

    /**
     * Notification.Builder is built without a channel, a deprecated form, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private static void generateNotification(Context context, String message, String taskId, String projectId, String networkId)
    {
        int icon = R.drawable.notification_icon;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);

        // CLEAR_TOP with SINGLE_TOP reuses a running WorkspaceActivity instead of stacking a new
        // one; it then gets these extras through onNewIntent. EXTRA_FROM_GCM tells it the launch
        // came from a push.
        Intent notificationIntent = new Intent(context, WorkspaceActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(ExtraUtil.EXTRA_TASK_ID, taskId);
        notificationIntent.putExtra(ExtraUtil.EXTRA_PROJECT_ID, projectId);
        notificationIntent.putExtra(ExtraUtil.EXTRA_NETWORK_ID, networkId);
        notificationIntent.putExtra(ExtraUtil.EXTRA_FROM_GCM, true);
        // The request code is derived from the task, project and network ids, so each destination
        // gets its own PendingIntent; with flags 0, an existing PendingIntent that matches keeps
        // its old extras.
        PendingIntent intent = PendingIntent.getActivity(context, Arrays.hashCode(new String[] {taskId, projectId, networkId}), notificationIntent, 0);

        Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
                .setContentTitle(title).setContentText(message).setContentIntent(intent).build();
        // Auto-cancel removes the notification from the shade once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Messages for the same task share the task id's hash as notification id, so a newer one
        // replaces the older. Without a task id a random id is drawn, so each such message is
        // shown separately.
        int id;
        if( !TextUtils.isEmpty(taskId)){
            id = taskId.hashCode();
        } else {
            id = new Random().nextInt();
        }
        notificationManager.notify(id, notification);
    }
}
