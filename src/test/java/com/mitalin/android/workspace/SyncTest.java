/*
 * Drives the workspace activity under Robolectric and checks what its action bar does. After
 * another user and the web side change tasks and networks, one sync brings the new titles, the new
 * network and the notification count onto the screen. The notification bubble and the settings
 * button start their own activities. Each test starts the activity itself and takes it through
 * pause, stop and destroy at the end.
 */
package com.mitalin.android.workspace;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.notifications.NotificationsActivity;
import com.mitalin.android.ui.settings.SettingsActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sync, the notifications bubble and the settings button. */
public class SyncTest extends WorkspaceTest {

    @Test
    public void syncBringsWhatChangedOnTheServer() throws Exception {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        // The bubble reads zero before any change, which is the baseline for the count of one
        // asserted after the sync.
        assertEquals("0", text(activity, R.id.action_bar_notification_number));
        MitalinService bobsApp = serviceAs(bob);
        // The milk task is fetched and updated through Bob's own service, so this change comes
        // from a second user rather than through the web field.
        Task task = bobsApp.getTask(milk.getId()).getTask();
        task.setTitle("Buy oat milk");
        bobsApp.updateTask(task, milk.getId());
        web.createTask("Call mum", inbox.getId());
        web.createNetwork("Work", null);

        // Nothing is asserted between the changes and this tap, so everything checked below
        // reaches the screen through this one sync.
        tap(activity, R.id.action_bar_item_sync);
        assertEquals("1", text(activity, R.id.action_bar_notification_number));
        assertEquals(List.of("Call mum", "Buy oat milk", "Call plumber"), titles(activity, R.id.tasks_list));
        assertEquals(List.of("Ann Stone's network", "Work"), titles(activity, R.id.sidebar_network_list));
        controller.pause().stop().destroy();
    }

    @Test
    public void theBubbleOpensTheNotificationsAndTheButtonTheSettings() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.action_bar_item_notification);
        // getNextStartedActivity returns the intent Robolectric recorded, so this checks which
        // activity the bubble launched without running it.
        assertEquals(NotificationsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.action_bar_item_sidebar);
        tap(activity, R.id.sidebar_header_network);
        tap(activity, R.id.settings_button);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
