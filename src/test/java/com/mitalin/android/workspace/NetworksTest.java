/*
 * Creates a second network holding a project and a task through the web client, then picks it from
 * the sub sidebar. It checks that the title, the task list and the sidebar switch to that network.
 * The workspace is then destroyed and the singletons reset, so the second start can only take the
 * choice from what the app stored.
 */
package com.mitalin.android.workspace;

import com.mitalin.android.R;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The sub sidebar: the user's networks, and choosing the current one. */
public class NetworksTest extends WorkspaceTest {

    @Test
    public void choosingANetworkShowsItsTasksAndIsKeptForTheNextStart() throws Exception {
        // The project is created in the new network, so its task is visible only while that
        // network is current.
        String work = web.createNetwork("Work", null).getNetwork().getId();
        web.createTask("Write plan", web.createProject("Launch", false, false, work).getProject().getId());
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.action_bar_item_sidebar);
        tap(activity, R.id.sidebar_header_network);
        // The user's own network is listed first, then the new one.
        assertEquals(List.of("Ann Stone's network", "Work"), titles(activity, R.id.sidebar_network_list));

        pick(activity, R.id.sidebar_network_list, "Work");
        assertEquals("Work", text(activity, R.id.action_bar_item_title));
        assertEquals(List.of("Write plan"), titles(activity, R.id.tasks_list));
        assertEquals(List.of("Ann"), titles(activity, R.id.sidebar_list));
        controller.pause().stop().destroy();

        // Without this reset, the singletons could still hold the choice from the first start.
        resetSingletons();
        controller = startWorkspace(null);
        assertEquals("Work", text(controller.get(), R.id.action_bar_item_title));
        assertEquals(List.of("Write plan"), titles(controller.get(), R.id.tasks_list));
        controller.pause().stop().destroy();
    }
}
