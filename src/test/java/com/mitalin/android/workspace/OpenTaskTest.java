/*
 * Starts the workspace with different intents and checks which project title and task details it
 * shows. The intents are a task-id extra, a view link holding a task id, a link without one, an id
 * the server does not have, and new intents sent to a running workspace. roses and fence come from
 * WorkspaceTest.
 */
package com.mitalin.android.workspace;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mitalin.android.R;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Opening the app on a task, by the task-id extra or by a link. */
public class OpenTaskTest extends WorkspaceTest {

    /**
     * The key is spelled out here, so it must stay in step with the key the workspace reads.
     */
    private static final String TASK_ID = "com.mitalin.android.extra.TASK_ID";

    /**
     * The details frame must be visible, and both the action bar title and the details title must
     * match.
     */
    private static void assertShows(WorkspaceActivity activity, String project, String task) {
        assertEquals(project, text(activity, R.id.action_bar_item_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_task_details).getVisibility());
        assertEquals(task, text(activity, R.id.td_title));
    }

    @Test
    public void theTaskIdExtraOpensTheTaskInItsProject() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(new Intent(context(), WorkspaceActivity.class).putExtra(TASK_ID, roses.getId()));
        assertShows(controller.get(), "Garden", "Plant roses");
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkOpensItsTask() {
        // The task id is the link's last path segment.
        ActivityController<WorkspaceActivity> controller = startWorkspace(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mitalin.com/tasks/" + fence.getId())));
        assertShows(controller.get(), "Garden", "Fix fence");
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkWithoutATaskOpensTheDefaultProject() {
        // A link with no task falls back to the default project and leaves the details hidden.
        ActivityController<WorkspaceActivity> controller = startWorkspace(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mitalin.com/")));
        assertEquals("Inbox", text(controller.get(), R.id.action_bar_item_title));
        assertEquals(View.GONE, controller.get().findViewById(R.id.frame_task_details).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTaskTheServerDoesNotKnowIsToldAndNotShown() {
        // The server has no task 0, so its not-found message is shown as a toast.
        ActivityController<WorkspaceActivity> controller = startWorkspace(new Intent(context(), WorkspaceActivity.class).putExtra(TASK_ID, "0"));
        assertEquals("Task 0 not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, controller.get().findViewById(R.id.frame_task_details).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTaskSentToTheOpenWorkspaceIsShownThere() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        // newIntent delivers to the running activity instead of building a new one. settle() lets
        // the task load.
        controller.newIntent(new Intent(context(), WorkspaceActivity.class).putExtra(TASK_ID, roses.getId()));
        settle();
        assertShows(controller.get(), "Garden", "Plant roses");
        // A second intent replaces the task being shown.
        controller.newIntent(new Intent(context(), WorkspaceActivity.class).putExtra(TASK_ID, fence.getId()));
        settle();
        assertShows(controller.get(), "Garden", "Fix fence");
        controller.pause().stop().destroy();
    }
}
