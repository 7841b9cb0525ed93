/*
 * Shows the user's notifications in pages of 50, fetched by GetNotifications, with the sync icon
 * spinning while a request is open. Reaching the end of a full page raises page and fetches the
 * next, whose items are inserted after those already held; page 1 replaces the adapter. A click
 * stores the notification and its task in the singletons and sets ToggleNotificationsTaskDetails,
 * which the activity observes to show or hide details. Marking as read updates the list at once
 * and sends SetAllNotificationsAsRead; its success triggers GetMe to refresh CurrentUser. Each new
 * request of one kind cancels the previous one, and onDestroy cancels all three.
 */
package com.mitalin.android.ui.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.notification.Notification;
import com.mitalin.android.sdk.models.notification.NotificationListWrapper;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.ui.general.singleton.CurrentNotification;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.notifications.adapter.NotificationsArrayAdapter;
import com.mitalin.android.ui.notifications.async.SetAllNotificationsAsRead;
import com.mitalin.android.ui.notifications.async.receiver.SetAllNotificationsAsReadReceiver;
import com.mitalin.android.ui.notifications.toggle.ToggleGoToWorkspace;
import com.mitalin.android.ui.notifications.toggle.ToggleNotificationsTaskDetails;
import com.mitalin.android.ui.startup.async.GetMe;
import com.mitalin.android.ui.startup.async.receiver.GetMeReceiver;
import com.mitalin.android.ui.workspace.async.GetNotifications;
import com.mitalin.android.ui.workspace.async.receiver.GetNotificationsReceiver;

public class NotificationsListFragment extends Fragment implements AbsListView.OnScrollListener, GetNotificationsReceiver, SetAllNotificationsAsReadReceiver, GetMeReceiver {
    //Variables
    private static final int LIMIT_DISPLAY_NOTIFICATION = 50;

    //Elements
    private FontAwesomeText setAllReadButton;
    private FontAwesomeText syncNotifsButton;
    private ListView listView;
    private LinearLayout noNotifications;

    //Async
    private SetAllNotificationsAsRead setAllNotificationsAsRead;
    private GetNotifications getNotifications;
    private GetMe getMe;

    /**
     * Created only when page 1 returns at least one notification; later pages insert into it.
     */
    private NotificationsArrayAdapter notificationsArrayAdapter;
    //Animation
    private RotateAnimation rAnim;

    //Variables
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //getElements
        setAllReadButton = (FontAwesomeText) getView().findViewById(R.id.set_all_read_notifications);
        setAllReadButton.setOnClickListener(setAllAsRead);

        syncNotifsButton = (FontAwesomeText) getView().findViewById(R.id.action_bar_item_sync_notifications);
        syncNotifsButton.setOnClickListener(syncNotifs);

        listView = (ListView) getView().findViewById(R.id.notifications_list);
        // The fragment itself listens to scrolling to drive paging.
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(openTaskDetails);

        noNotifications = (LinearLayout) getView().findViewById(R.id.no_notifications);

        //Init fragment
        updateNotificationsList();
    }

    /*************
     * Life cycle*
     *************/
    @Override
    public void onDestroy() {
        // Requests still held are cancelled so none outlives the fragment.
        if(getNotifications != null)
            getNotifications.cancel(true);

        if(setAllNotificationsAsRead != null)
            setAllNotificationsAsRead.cancel(true);

        if(getMe != null)
            getMe.cancel(true);

        super.onDestroy();
    }

    /*****************
     * Async Actions *
     *****************/
    //GetNotifications
    @Override
    public void onPostGetNotifications(boolean success, NotificationListWrapper notificationListWrapper) {
        // Every outcome of a load stops the spin, including failure.
        stopSyncButton();
        if(success && notificationListWrapper != null) {
            // Page 1 comes from the first load or from sync, so the whole list is rebuilt; null or
            // empty results show the empty view instead.
            if(page == 1) {
                if(notificationListWrapper.getNotifications() != null && notificationListWrapper.getNotifications().size() > 0) {
                    notificationsArrayAdapter = new NotificationsArrayAdapter(this, R.layout.notification, notificationListWrapper.getNotifications());
                    listView.setAdapter(notificationsArrayAdapter);
                    listView.setVisibility(View.VISIBLE);
                    noNotifications.setVisibility(View.GONE);
                }
                else {
                    listView.setVisibility(View.GONE);
                    noNotifications.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Items go right after the pages already held: for page 3, i starts at (3 - 1) *
                // 50 = 100, so they fill positions 100 to 149.
                int i = (page - 1) * LIMIT_DISPLAY_NOTIFICATION;
                for(Notification notification : notificationListWrapper.getNotifications()) {
                    notificationsArrayAdapter.insert(notification, i);
                    i++;
                }
            }
        }
        else if(page > 1) {
            // A later page that failed is asked for again at the next scroll to the end.
            page--;
        }
    }

    @Override
    public void onCancelledGetNotifications() {
        // A cancelled load must also stop the spinning icon.
        stopSyncButton();
    }

    //SetAllNotificationsAsRead
    @Override
    public void onPostSetAllNotificationsAsRead(boolean success) {
        // A fresh user is fetched so CurrentUser's unread count, which setAllAsRead checks,
        // reflects the change.
        if(success) {
            if(getMe != null)
                getMe.cancel(true);
            getMe = new GetMe(this);
            getMe.execute();
        }
    }

    //GetMe
    @Override
    public void onPostGetMe(boolean success, UserWrapper userWrapper) {
        if(success && userWrapper != null && userWrapper.getUser() != null)
            CurrentUser.getInstance().setValue(userWrapper.getUser());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of a full page is reached
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount &&
                totalItemCount == page * LIMIT_DISPLAY_NOTIFICATION;

        // With page 1 and 50 rows, reaching row 50 loads page 2. Until it arrives the total stays
        // 50, not 100, so further scrolls do not fire again; a page shorter than 50 stops paging.
        if(loadMore) {
            page++;
            updateNotificationsList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**************
     * On Clicks *
     **************/
    //SetAllAsRead
    private View.OnClickListener setAllAsRead = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing unread, or no user loaded, the button sets ToggleGoToWorkspace instead,
            // which the activity answers by finishing.
            if(CurrentUser.getInstance().getValue() != null && CurrentUser.getInstance().getValue().getUnreadNotifications() > 0) {
                // A null task id means every notification, not those of one task.
                setAllNotificationsAsRead(null);
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_notifications), getString(R.string.analytics_notifications_set_all_read), null, null).build());
            }
            else
                ToggleGoToWorkspace.getInstance().setValue(true);
        }
    };

    //SyncNotifs
    private View.OnClickListener syncNotifs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Going back to page 1 makes the result replace the adapter instead of being inserted.
            page = 1;
            updateNotificationsList();
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_notifications), getString(R.string.analytics_notifications_refresh), null, null).build());
        }
    };

    /**
     * The list is updated locally right away, without waiting for the request's result.
     */
    private void setAllNotificationsAsRead(String taskId) {
        if(setAllNotificationsAsRead != null)
            setAllNotificationsAsRead.cancel(true);
        setAllNotificationsAsRead = new SetAllNotificationsAsRead(this, taskId);
        setAllNotificationsAsRead.execute();
        setAllNotificationsLocallyAsRead(taskId);
    }

    private void setAllNotificationsLocallyAsRead(String taskId) {
        // Count stays 0 before any page has loaded, so the loop does nothing.
        int count = 0;
        if(notificationsArrayAdapter != null)
            count = notificationsArrayAdapter.getCount();
        for(int i = 0 ; i < count; i++) {
            Notification notification = notificationsArrayAdapter.getItem(i);
            // With a task id only that task's notifications change; with null every loaded one
            // does.
            if(taskId != null) {
                if (notification.getTask() != null && notification.getTask().getId().equals(taskId))
                    setNotificationLocallyAsRead(notification, i);
            }
            else
                setNotificationLocallyAsRead(notification, i);
        }
    }

    private void setNotificationLocallyAsRead(Notification notification, int position) {
        // Removing and reinserting at the same index keeps the item in its place in the list.
        notification.setRead(true);
        notificationsArrayAdapter.remove(notification);
        notificationsArrayAdapter.insert(notification, position);
    }

    private AdapterView.OnItemClickListener openTaskDetails = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Notification selectedNotification = notificationsArrayAdapter.getItem(position);
            Notification currentNotification = CurrentNotification.getInstance().getValue();
            // Clicking the notification already selected hides the details and clears the
            // selection.
            if(currentNotification != null && selectedNotification != null &&
                    currentNotification.getId().equals(selectedNotification.getId())) {
                ToggleNotificationsTaskDetails.getInstance().setValue(false);
                CurrentTask.getInstance().setValue(null);
                CurrentNotification.getInstance().setValue(null);
            }
            else {
                CurrentNotification.getInstance().setValue(selectedNotification);
                // Opening an unread notification marks every notification of its task as read.
                if(!selectedNotification.getRead() && selectedNotification.getTask() != null)
                    setAllNotificationsAsRead(selectedNotification.getTask().getId());
                if (selectedNotification.getTask() != null) {
                    Task selectedTask = selectedNotification.getTask();
                    Task previouslySelectedTask = CurrentTask.getInstance().getValue();
                    // Details are switched only for a different task; another notification of the
                    // task already shown leaves them as they are, and one without a task changes
                    // only CurrentNotification.
                    if (previouslySelectedTask == null || !selectedTask.getId().equals(previouslySelectedTask.getId())) {
                        CurrentTask.getInstance().setValue(selectedTask);
                        ToggleNotificationsTaskDetails.getInstance().setValue(true);
                    }
                }
            }
            // Sent on every click, including one that deselects.
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_notifications), getString(R.string.analytics_notifications_open_task_from_notification), null, null).build());
        }
    };

    /*********
     * Utils *
     *********/
    private void updateNotificationsList() {
        // Only one load runs at a time: a sync while page 2 is loading cancels that load.
        if(getNotifications != null)
            getNotifications.cancel(true);
        rotateSyncButton();
        getNotifications = new GetNotifications(this, page, LIMIT_DISPLAY_NOTIFICATION, null);
        getNotifications.execute();
    }

    private void rotateSyncButton()
    {
        // Spins about its own centre, one turn every 700 ms, repeating until stopSyncButton.
        rAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setRepeatCount(Animation.INFINITE);
        rAnim.setInterpolator(new LinearInterpolator());
        rAnim.setDuration(700l);
        rAnim.setFillAfter(true);
        rAnim.setFillBefore(true);
        syncNotifsButton.startAnimation(rAnim);
    }

    private void stopSyncButton()
    {
        // Ends the endless spin by giving it a finite repeat count rather than cancelling it;
        // rAnim is set because every load calls rotateSyncButton before starting.
        rAnim.setRepeatCount(1);
    }
}
