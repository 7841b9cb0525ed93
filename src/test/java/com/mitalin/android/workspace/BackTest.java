/*
 * Walks the workspace's back handling in order. From a task's details, onBackPressed returns to
 * the tasks list. After the main and network sidebars are opened, each press closes one layer
 * until a final press finishes the activity. startWorkspace, pick and tap come from WorkspaceTest.
 */
package com.mitalin.android.workspace;

import android.view.View;

import com.mitalin.android.R;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Back: from the details to the list, then the sidebars closed one by one, then out. */
public class BackTest extends WorkspaceTest {

    @Test
    public void backGoesToTheListThenClosesTheSidebarsThenLeaves() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        pick(activity, R.id.tasks_list, "Buy milk");
        activity.onBackPressed();
        // Back from the details shows the list frame again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_tasks_list).getVisibility());

        tap(activity, R.id.action_bar_item_sidebar);
        tap(activity, R.id.sidebar_header_network);
        // The first press closes the network sidebar and leaves the super sidebar showing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_super_sidebar).getVisibility());
        // The second press closes that sidebar too, leaving the list and details view, and the
        // activity is still running.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliding_list_details).getVisibility());
        assertFalse(activity.isFinishing());
        // Only now, with nothing left open, does back finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
