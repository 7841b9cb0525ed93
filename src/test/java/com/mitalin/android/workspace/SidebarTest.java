/*
 * These tests switch the super sidebar between its people, projects and labels tabs, pick rows to
 * filter the task list, search each list and toggle the my-projects filter. Each test reads the
 * row titles and the action bar title through helpers shared with the other workspace tests. The
 * first test restarts the workspace after resetSingletons to show that the last filter picked is
 * kept.
 */
package com.mitalin.android.workspace;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mitalin.android.R;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The super sidebar: the network's projects, labels and people, each filtering the task list. */
public class SidebarTest extends WorkspaceTest {

    @Test
    public void aProjectALabelOrAPersonFiltersTheTasksAndTheLastIsKept() throws Exception {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        // The sidebar opens on the people tab.
        assertEquals(List.of("Ann", "Bob"), titles(activity, R.id.sidebar_list));
        tap(activity, R.id.sidebar_tab_projects);
        assertEquals(List.of("Inbox", "Garden"), titles(activity, R.id.sidebar_list));
        pick(activity, R.id.sidebar_list, "Garden");
        assertEquals("Garden", text(activity, R.id.action_bar_item_title));
        // Picking a project also puts its title in the action bar and limits the tasks to that
        // project.
        assertEquals(List.of("Fix fence", "Plant roses"), titles(activity, R.id.tasks_list));

        tap(activity, R.id.sidebar_tab_labels);
        assertEquals(List.of("home", "urgent"), titles(activity, R.id.sidebar_list));
        pick(activity, R.id.sidebar_list, "home");
        // Picking the label home leaves only Plant roses in the task list.
        assertEquals(List.of("Plant roses"), titles(activity, R.id.tasks_list));

        tap(activity, R.id.sidebar_tab_people);
        pick(activity, R.id.sidebar_list, "Bob");
        assertEquals("Bob Stone", text(activity, R.id.action_bar_item_title));
        assertEquals(List.of("Fix fence"), titles(activity, R.id.tasks_list));
        controller.pause().stop().destroy();

        // Singletons are reset, so the second workspace can only bring back Bob's filter from what
        // the first screen stored.
        resetSingletons();
        controller = startWorkspace(null);
        assertEquals("Bob Stone", text(controller.get(), R.id.action_bar_item_title));
        assertEquals(List.of("Fix fence"), titles(controller.get(), R.id.tasks_list));
        controller.pause().stop().destroy();
    }

    @Test
    public void eachListIsSearched() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        type(activity, R.id.sidebar_search_input, "bo");
        assertEquals(List.of("Bob"), titles(activity, R.id.sidebar_list));
        tap(activity, R.id.sidebar_tab_projects);
        // "GAR" finds Garden, so the search ignores case.
        type(activity, R.id.sidebar_search_input, "GAR");
        assertEquals(List.of("Garden"), titles(activity, R.id.sidebar_list));
        tap(activity, R.id.sidebar_tab_labels);
        type(activity, R.id.sidebar_search_input, "urg");
        assertEquals(List.of("urgent"), titles(activity, R.id.sidebar_list));
        // Cancelling and clearing the input brings back the whole label list.
        tap(activity, R.id.sidebar_search_cancel);
        type(activity, R.id.sidebar_search_input, "");
        assertEquals(List.of("home", "urgent"), titles(activity, R.id.sidebar_list));
        // A search still waiting for the pause after typing is dropped when the screen closes.
        tap(activity, R.id.sidebar_tab_people);
        ((EditText) activity.findViewById(R.id.sidebar_search_input)).setText("an");
        // The screen is ended while a search is still pending, and the looper is then idled 400
        // ms; the test passes as long as nothing throws.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    @Test
    public void myProjectsShowsTheFollowedOnesAndItsHelpChangesTheChoice() throws Exception {
        // bob's project is only listed once the my-projects checkbox has been tapped.
        serviceAs(bob).createProject("Shed", false, false, inbox.getNetwork().getId());
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.sidebar_tab_projects);
        assertEquals(List.of("Inbox", "Garden"), titles(activity, R.id.sidebar_list));
        tap(activity, R.id.my_projects_checkbox);
        assertEquals(List.of("Inbox", "Garden", "Shed"), titles(activity, R.id.sidebar_list));

        tap(activity, R.id.my_projects_help);
        Dialog help = ShadowDialog.getLatestDialog();
        // Picking the first entry of the help list closes the dialog and takes the list back to
        // two projects.
        shadowOf((ListView) help.findViewById(R.id.projects_list_types_lv)).performItemClick(0);
        settle();
        assertFalse(help.isShowing());
        assertEquals(List.of("Inbox", "Garden"), titles(activity, R.id.sidebar_list));
        controller.pause().stop().destroy();
    }
}
