/*
 * Makes one user change a task and reads, as a second user, the notifications those changes
 * produce. It then marks them read one at a time, in a list, and for a whole task. A separate test
 * registers a push channel. The counts depend on the exact sequence of task calls: one
 * notification per change, none for the user who made it.
 */
package com.mitalin.android.sdk;

import com.mitalin.android.sdk.models.notification.Notification;
import com.mitalin.android.sdk.models.notification.NotificationChannel;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskStatus;
import com.mitalin.android.sdk.services.NotificationService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notifications that task changes give, their read state, and the channels they are pushed to. */
public class NotificationTest extends ServerTest {

    @Test
    public void taskChangesNotifyItsResponsiblesAndFollowersOtherThanWhoMadeThem() throws Exception {
        Account ann = account("Ann"), bob = account("Bob");
        // bob must be in ann's network before he can be made responsible for her task.
        invite(ann, bob.email, ann.network());
        Task task = ann.service.createTask("Fix the roof", ann.service.getMyDefaultProject().getProject().getId()).getTask();
        // Three changes follow: assigning bob, completing the task and adding a note. Each is
        // expected to notify bob once.
        ann.service.addTaskResponsible(bob.id, task.getId());
        task.setStatus(TaskStatus.DONE.getValue());
        ann.service.updateTask(task, task.getId());
        ann.service.createNote("Done at last", new ArrayList<>(), task.getId());

        assertEquals(3, (int) bob.service.getMe().getUser().getUnreadNotifications());
        // ann made every change herself, so she gets no notifications of her own.
        assertEquals(0, (int) ann.service.getMe().getUser().getUnreadNotifications());
        // Arguments are page, page size and read filter; page 1 of size 2 with a null filter gives
        // the two newest of bob's notifications, whether read or not.
        List<Notification> newest = bob.service.getAllNotifications(1, 2, null).getNotifications();
        assertEquals(List.of("NoteCreated", "TaskCompleted"), newest.stream().map(Notification::getType).collect(Collectors.toList()));
        // Page 2 of size 2 holds the third and oldest one, the assignment; false keeps only unread
        // notifications.
        assertEquals("TaskAssigned", bob.service.getAllNotifications(2, 2, false).getNotifications().get(0).getType());

        Notification note = newest.get(0), completed = newest.get(1);
        note.setRead(true);
        // A single update returns the notification as stored, now marked read.
        assertTrue(bob.service.updateNotification(note, note.getId()).getNotification().getRead());
        completed.setRead(true);
        bob.service.updateNotifications(List.of(completed));
        // After the two updates, only the assignment is still unread.
        assertEquals(1, bob.service.getAllNotifications(1, 50, false).getNotifications().size());

        // Marks read every notification of this task, so the one left unread goes too.
        bob.service.setAllNotificationsAsRead(task.getId());
        assertEquals(0, (int) bob.service.getMe().getUser().getUnreadNotifications());
        // With true as the filter, all three come back as read.
        assertEquals(3, bob.service.getAllNotifications(1, 50, true).getNotifications().size());
    }

    @Test
    public void channelsAreRegisteredOncePerAddressListedAndDeleted() throws Exception {
        Account ann = account("Ann");
        NotificationChannel channel = new NotificationChannel();
        channel.setAddress("registration-id-of-the-phone");
        channel.setChannelType(NotificationService.CHANNEL_TYPE_ANDROID);
        channel.setEvents(NotificationService.ALL_EVENTS_LIST);
        channel.setName("Phone");

        String id = ann.service.createNotificationChannel(channel).getNotificationChannel().getId();
        // Registering the same address again returns the existing channel's id instead of adding a
        // second one.
        assertEquals(id, ann.service.createNotificationChannel(channel).getNotificationChannel().getId());
        assertEquals(id, ann.service.getNotificationChannel(id).getNotificationChannel().getId());
        // The repeated registration left just one channel.
        assertEquals(1, ann.service.getAllNotificationChannels().getNotificationChannels().size());

        ann.service.deleteNotificationChannel(id);
        assertTrue(ann.service.getAllNotificationChannels().getNotificationChannels().isEmpty());
    }
}
