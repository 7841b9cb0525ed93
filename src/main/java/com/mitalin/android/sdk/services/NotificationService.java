package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.notification.EventType;
import com.mitalin.android.sdk.models.notification.Notification;
import com.mitalin.android.sdk.models.notification.NotificationChannel;
import com.mitalin.android.sdk.models.notification.NotificationChannelListWrapper;
import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;
import com.mitalin.android.sdk.models.notification.NotificationListWrapper;
import com.mitalin.android.sdk.models.notification.NotificationWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * Builds the notification URLs from NOTIFICATION_ENDPOINT and the notification channel URLs from
 * NOTIFICATION_CHANNEL_ENDPOINT, and sends them through the shared transport; each request URL
 * goes through tokenUrl before it is sent.
 */
public class NotificationService extends BaseService {

    /**
     * Channel type of a channel that pushes to an Android device through its registration id.
     */
    public static final String CHANNEL_TYPE_ANDROID = "android";

    /**
     * The codes of every EventType, for a channel that subscribes to all events.
     */
    public static final List<Integer> ALL_EVENTS_LIST;
    static {
        // Built once when the class loads, in the declaration order of EventType; a new EventType
        // constant joins this list with no change here.
        List<Integer> events = new ArrayList<>();
        for (EventType eventType : EventType.values()) {
            events.add(eventType.getValue());
        }
        // Read-only: add or remove on ALL_EVENTS_LIST throws UnsupportedOperationException, so no
        // caller can alter the one shared list.
        ALL_EVENTS_LIST = Collections.unmodifiableList(events);
    }

    /**
     * Parameter name of the task whose notifications setAllAsRead marks.
     */
    private static final String TASK_ID = "task_id";

    protected NotificationService(String accessToken) {
        super(accessToken);
    }

    /**
     * Getter for all notifications.
     *
     * @param page       Position of pagination.
     * @param perPage    Number of items to return.
     * @param read       (optional) Filter on the read state of the notifications; without it the
     *                   parameter is not sent.
     * @return Notification list object.
     */
    protected NotificationListWrapper getAll(int page, int perPage, Boolean read) throws SDKException {
        // page and perPage go into the query unchecked; zero or negative values are sent as they
        // are. Example: page 2 and perPage 20 give NOTIFICATION_ENDPOINT + "?" + PAGE + "=2&" +
        // PER_PAGE + "=20".
        String url = MitalinService.NOTIFICATION_ENDPOINT + "?" + MitalinService.PAGE + "=" + page
                + "&" + MitalinService.PER_PAGE + "=" + perPage;
        if (read != null) {
            // A Boolean prints as "true" or "false"; with read null the filter is absent, not
            // false.
            url = url + "&" + MitalinService.READ + "=" + read;
        }

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NotificationListWrapper.class);
        return (NotificationListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a set of notifications.
     *
     * @param notifications    not null. List of notifications to update.
     * @return Notification list.
     */
    protected NotificationListWrapper update(List<Notification> notifications) throws SDKException {
        // The bulk update PUTs to the collection URL itself; which notifications change is carried
        // only by the list in the body.
        String url = MitalinService.NOTIFICATION_ENDPOINT;

        NotificationListWrapper notificationListWrapper = new NotificationListWrapper();
        notificationListWrapper.setNotifications(notifications);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), notificationListWrapper, NotificationListWrapper.class);
        return (NotificationListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a notification.
     *
     * @param notification      not null. Notification instance to update.
     * @param notificationId    not null. Id of the notification to update.
     * @return Notification wrapper.
     */
    protected NotificationWrapper update(Notification notification, String notificationId) throws SDKException {
        // notificationId alone picks the target, not any id inside the notification; a null id
        // becomes "null" in the path.
        String url = MitalinService.NOTIFICATION_ENDPOINT + "/%s";
        url = String.format(url, notificationId);

        NotificationWrapper notificationWrapper = new NotificationWrapper();
        notificationWrapper.setNotification(notification);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), notificationWrapper, NotificationWrapper.class);
        return (NotificationWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Set all notifications as read.
     *
     * @param taskId    (optional) Task id to set the notifications as read for; without it every
     *                  notification of the user is marked.
     */
    protected void setAllAsRead(String taskId) throws SDKException {
        String url = MitalinService.NOTIFICATION_ENDPOINT + "/read_all";
        if (taskId != null) {
            // taskId is appended as is, with no encoding by this method.
            url = url + "?" + TASK_ID + "=" + taskId;
        }

        // PUT with a null body and no response type.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Create a notification channel.
     *
     * @param notificationChannel    not null. Notification channel.
     * @return Notification channel.
     */
    protected NotificationChannelWrapper create(NotificationChannel notificationChannel) throws SDKException {
        // From here on the methods act on notification channels, not notifications: get, delete
        // and the no-argument getAll all use NOTIFICATION_CHANNEL_ENDPOINT, though their names
        // match the notification methods.
        String url = MitalinService.NOTIFICATION_CHANNEL_ENDPOINT;

        NotificationChannelWrapper notificationChannelWrapper = new NotificationChannelWrapper();
        notificationChannelWrapper.setNotificationChannel(notificationChannel);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), notificationChannelWrapper, NotificationChannelWrapper.class);
        return (NotificationChannelWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a notification channel.
     *
     * @param notificationChannelId    not null. Id of the notification channel.
     * @return Notification channel.
     */
    protected NotificationChannelWrapper get(String notificationChannelId) throws SDKException {
        String url = MitalinService.NOTIFICATION_CHANNEL_ENDPOINT + "/%s";
        url = String.format(url, notificationChannelId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NotificationChannelWrapper.class);
        return (NotificationChannelWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Delete a notification channel.
     *
     * @param notificationChannelId    not null. Id of the notification channel to delete.
     */
    protected void delete(String notificationChannelId) throws SDKException {
        String url = MitalinService.NOTIFICATION_CHANNEL_ENDPOINT + "/%s";
        url = String.format(url, notificationChannelId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for all notification channels.
     *
     * @return Notification channel list.
     */
    protected NotificationChannelListWrapper getAll() throws SDKException {
        // Unlike the notification list, the channel list is requested with no paging parameters.
        String url = MitalinService.NOTIFICATION_CHANNEL_ENDPOINT;

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NotificationChannelListWrapper.class);
        return (NotificationChannelListWrapper) mitalinTransport.process(mitalinRequest);
    }
}
