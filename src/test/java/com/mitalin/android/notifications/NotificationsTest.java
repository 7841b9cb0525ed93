/*
 * Tests the notifications screen opened from the workspace and push messages handled by
 * GCMIntentService. It uses two server accounts: ann, signed in through signIn(), and bob, whose
 * changes notify her. seed() clears the Current* singletons, creates both users, invites ann into
 * bob's network and creates two of bob's tasks. Tests then call involveAnn() and note() to produce
 * notifications before opening the screen. Results are read from row backgrounds, adapter counts,
 * the singletons, ann's own server queries and the Android notifications posted. The two
 * controllers are fields so the @After can end whichever a test opened.
 */
package com.mitalin.android.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.mitalin.android.AppTest;
import com.mitalin.android.GCMIntentService;
import com.mitalin.android.R;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.sdk.models.notification.Notification;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentNotification;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.notifications.NotificationsActivity;
import com.mitalin.android.ui.notifications.adapter.NotificationsArrayAdapter;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications screen opened from the workspace, and push messages opening the workspace on
 * their task. Ann is the app's user; Bob, in whose network she is, changes the tasks she follows
 * or is responsible for, which notifies her.
 */
public class NotificationsTest extends AppTest {

    private MitalinService ann, bob;
    private String annId, roof, fence;
    private ActivityController<WorkspaceActivity> workspace;
    private ActivityController<NotificationsActivity> notifications;

    @Before
    public void seed() throws Exception {
        // Cleared so no network, filter, task, notification or user from an earlier test shapes
        // what the activities load.
        CurrentNetwork.getInstance().setValue(null);
        CurrentFilter.getInstance().setValue(null);
        CurrentTask.getInstance().setValue(null);
        CurrentNotification.getInstance().setValue(null);
        CurrentUser.getInstance().setValue(null);
        String annEmail = newUser("Ann"), bobEmail = newUser("Bob");
        ann = new MitalinService(signIn(annEmail).getAccessToken());
        // bob gets a token straight from OAuthService, so only ann goes through signIn().
        bob = new MitalinService(new OAuthService().getCredential(bobEmail, "secret").getAccessToken());
        NetworkInvitation invitation = new NetworkInvitation();
        invitation.setEmail(annEmail);
        // ann is invited as a member of the network of bob's default project, where both tasks are
        // created below.
        invitation.setNetwork(bob.getMyDefaultProject().getProject().getNetwork().getId());
        invitation.setType("member");
        NetworkInvitationWrapper wrapper = new NetworkInvitationWrapper();
        wrapper.setNetworkInvitation(invitation);
        bob.inviteToNetwork(wrapper);
        // Kept for the responsible and follower calls in involveAnn().
        annId = ann.getMe().getUser().getId();
        String project = bob.getMyDefaultProject().getProject().getId();
        roof = bob.createTask("Fix the roof", project).getTask().getId();
        fence = bob.createTask("Paint the fence", project).getTask().getId();
    }

    @After
    public void destroy() {
        // Null checks because a test may open neither activity, or only the workspace.
        if (notifications != null) {
            notifications.pause().stop().destroy();
        }
        if (workspace != null) {
            workspace.pause().stop().destroy();
        }
    }

    @Test
    public void listedFromTheWorkspaceAllMarkedReadOneOpenedAndLeft() throws Exception {
        involveAnn();
        ann.setAllNotificationsAsRead(fence);
        // involveAnn gave two notifications and this comment a third, and the fence's was marked
        // read. Newest first, the rows are the unread roof comment, the read fence notification
        // and the unread roof assignment.
        note(roof, 1);
        NotificationsActivity activity = openNotifications();
        ListView list = activity.findViewById(R.id.notifications_list);
        assertEquals(3, list.getAdapter().getCount());
        // A read row's ColorDrawable has colour 0.
        assertEquals(List.of(unread(), 0, unread()), backgrounds(list));

        // Marking all read updates the server count, the CurrentUser singleton and every row.
        activity.findViewById(R.id.set_all_read_notifications).performClick();
        settle();
        assertEquals(0, (int) ann.getMe().getUser().getUnreadNotifications());
        assertEquals(0, (int) CurrentUser.getInstance().getValue().getUnreadNotifications());
        assertEquals(List.of(0, 0, 0), backgrounds(list));

        // Opening a row shows the task's detail inside the same activity; back returns to the list
        // without finishing.
        list.performItemClick(list.getChildAt(1), 1, 0);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_task_details).getVisibility());
        assertEquals("Paint the fence", ((TextView) activity.findViewById(R.id.td_title)).getText().toString());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_notifications_list).getVisibility());
        assertFalse(activity.isFinishing());

        // With nothing left unread, the same button now finishes the activity.
        activity.findViewById(R.id.set_all_read_notifications).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingAnUnreadOneReadsThoseOfItsTaskOnly() throws Exception {
        involveAnn();
        note(roof, 1);
        NotificationsActivity activity = openNotifications();
        ListView list = activity.findViewById(R.id.notifications_list);
        // Row 0 is the roof comment, the newest notification.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals("Fix the roof", CurrentTask.getInstance().getValue().getTitle());
        // Only the roof's notifications are read; the fence's stays unread, leaving a count of 1.
        assertEquals(List.of(fence), unreadTasks());
        assertEquals(1, (int) CurrentUser.getInstance().getValue().getUnreadNotifications());
        activity.onBackPressed();
        // Idling runs the posted list update; after it, rows 0 and 2, both about the roof, lose
        // the unread colour.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, unread(), 0), backgrounds(list));
    }

    @Test
    public void oneOfADeletedTaskOpensNothing() throws Exception {
        involveAnn();
        bob.deleteTask(fence);
        NotificationsActivity activity = openNotifications();
        ListView list = activity.findViewById(R.id.notifications_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        // The deleted task leaves no current task and no detail, and all three rows keep their
        // unread colour.
        assertNull(CurrentTask.getInstance().getValue());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_task_details).getVisibility());
        assertEquals(List.of(unread(), unread(), unread()), backgrounds(list));
    }

    @Test
    public void theNextPageLoadsAtTheEndOfAFullOne() throws Exception {
        involveAnn();
        // 51 comments plus the two from involveAnn make 53 notifications, more than the first page
        // of 50.
        note(fence, 51);
        ListView list = openNotifications().findViewById(R.id.notifications_list);
        assertEquals(50, list.getAdapter().getCount());

        // Selecting the last loaded row, 49, makes the list load the next page: 50 + 3 = 53 rows.
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertEquals(53, list.getAdapter().getCount());
        // The last row, index 52, is the oldest notification, the roof assignment from involveAnn.
        assertEquals("Bob Stone assigned Ann Stone to \"Fix the roof\"", ((Notification) list.getAdapter().getItem(52)).getMessageText());
    }

    @Test
    public void aRowWithoutCreatorLeftByADeadlineOneShowsTheAvatarPlaceholder() {
        NotificationsActivity activity = openNotifications();
        // Two read notifications with no creator and no task, built by hand rather than fetched.
        Notification due = new Notification(), shared = new Notification();
        due.setType("TaskDeadlineReached");
        shared.setType("ProjectShared");
        due.setRead(true);
        shared.setRead(true);
        NotificationsArrayAdapter adapter = new NotificationsArrayAdapter(activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_notifications_list), R.layout.notification, new ArrayList<>(List.of(due, shared)));
        ListView list = activity.findViewById(R.id.notifications_list);
        // Row 1 is drawn into the view made for row 0, so the ProjectShared row must undo what the
        // deadline row set: avatar shown, icon hidden.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_creator_avatar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.notification_icon).getVisibility());
    }

    @Test
    public void noneAreShownApartUntilARefreshFindsSome() throws Exception {
        NotificationsActivity activity = openNotifications();
        // With no notifications, the empty view shows instead of the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notifications).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_list).getVisibility());

        involveAnn();
        // The sync action reloads and finds the two notifications involveAnn made after the screen
        // opened.
        activity.findViewById(R.id.action_bar_item_sync_notifications).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.no_notifications).getVisibility());
        assertEquals(2, ((ListView) activity.findViewById(R.id.notifications_list)).getAdapter().getCount());
    }

    @Test
    public void aPushMessageOpensTheWorkspaceOnItsTaskAndReadsItsNotifications() throws Exception {
        involveAnn();
        note(roof, 1);
        // push() runs GCMIntentService with the message, and exactly one Android notification is
        // posted with that text.
        push("Bob Stone commented on \"Fix the roof\"", roof);
        List<android.app.Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bob Stone commented on \"Fix the roof\"", shadowOf(posted.get(0)).getContentText());

        // Sending its content intent starts the workspace, which is built here from the started
        // intent.
        posted.get(0).contentIntent.send();
        workspace = Robolectric.buildActivity(WorkspaceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        assertEquals("Fix the roof", ((TextView) workspace.get().findViewById(R.id.td_title)).getText().toString());
        // Opening the task read its notifications, leaving only the fence's unread.
        assertEquals(List.of(fence), unreadTasks());
    }

    @Test
    public void aPushMessageOpenedOverTheRunningWorkspaceOpensItsTask() throws Exception {
        involveAnn();
        // The workspace is already running, so the push's intent reaches it through newIntent
        // rather than a new activity.
        workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        settle();
        push("Bob Stone added the follower Ann Stone to \"Paint the fence\"", fence);
        shadowOf(notificationManager()).getAllNotifications().get(0).contentIntent.send();
        workspace.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settle();
        assertEquals("Paint the fence", CurrentTask.getInstance().getValue().getTitle());
        assertEquals(List.of(roof), unreadTasks());
    }

    @Test
    public void messagesOfOneTaskReplaceEachOtherAndThoseWithoutATaskStayApart() {
        push("First", roof);
        push("Second", roof);
        push("Hello", null);
        push("Hello again", null);
        List<String> texts = shadowOf(notificationManager()).getAllNotifications().stream()
                .map(n -> shadowOf(n).getContentText().toString()).sorted().collect(Collectors.toList());
        // Sorted so the order of posted notifications does not matter. "First" is gone, replaced
        // by "Second" for the same task, while both messages without a task remain.
        assertEquals(List.of("Hello", "Hello again", "Second"), texts);
    }

    @Test
    public void messagesWithoutATaskEachOpenTheirOwnProject() {
        push("Bob Stone shared the garden", null, "garden");
        push("Bob Stone shared the house", null, "house");
        List<android.app.Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(2, posted.size());
        for (android.app.Notification notification : posted) {
            // Each content intent keeps its own project id extra, and each message ends with that
            // id, so neither got the other's.
            String project = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("com.mitalin.android.extra.PROJECT_ID");
            assertTrue(shadowOf(notification).getContentText().toString().endsWith(project));
        }
    }

    /** Bob makes Ann responsible for the roof and a follower of the fence. */
    private void involveAnn() throws Exception {
        bob.addTaskResponsible(annId, roof);
        bob.addTaskFollower(annId, fence);
    }

    /** The tasks of Ann's unread notifications, newest first, each once. */
    private List<String> unreadTasks() throws Exception {
        // distinct() keeps the first occurrence of each task id, so each task sits where its
        // newest unread notification does.
        return ann.getAllNotifications(1, 50, false).getNotifications().stream()
                .map(n -> n.getTask().getId()).distinct().collect(Collectors.toList());
    }

    /** What the push service hands the app's GCMIntentService for a message. */
    private static void push(String message, String taskId) {
        push(message, taskId, null);
    }

    private static void push(String message, String taskId, String projectId) {
        // Task and project extras are added only when given, so a null leaves the extra absent
        // rather than set to null.
        Intent intent = new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", message);
        if (taskId != null) {
            intent.putExtra("com.mitalin.android.extra.TASK_ID", taskId);
        }
        if (projectId != null) {
            intent.putExtra("com.mitalin.android.extra.PROJECT_ID", projectId);
        }
        // handleIntent() runs the service's onHandleIntent on the test thread, so any notification
        // is posted by the time push() returns.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent().destroy();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Bob comments the task count times. */
    private void note(String task, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each comment is created with an empty file list.
            bob.createNote("Note " + i, new ArrayList<>(), task);
        }
    }

    private NotificationsActivity openNotifications() {
        // The workspace runs first, because the notifications screen is built from the intent its
        // action-bar item starts.
        workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        settle();
        workspace.get().findViewById(R.id.action_bar_item_notification).performClick();
        notifications = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(workspace.get()).getNextStartedActivity()).setup();
        settle();
        return notifications.get();
    }

    /** The colour of an unread row. */
    private static int unread() {
        // Resolved from R.color.main_light_yellow through the test context.
        return context().getResources().getColor(R.color.main_light_yellow);
    }

    private static List<Integer> backgrounds(ListView list) {
        List<Integer> colors = new ArrayList<>();
        // Only the child views the list has laid out are read, in screen order; every background
        // must be a ColorDrawable or the cast fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            colors.add(((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        return colors;
    }
}
