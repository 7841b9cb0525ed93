/*
 * Checks the workspace task list against tasks the web side creates or updates before the activity
 * starts. It covers filtering by alias, sorting and ordering through the toolbar popins, the
 * search field, and loading a further page at the end of the list. It also covers the status icon
 * on each row, including a recurring task and a status that is neither active nor done. The choose
 * helper taps a toolbar tab, clicks a position in its popin and settles. The first test restarts
 * the activity after resetSingletons to show the chosen alias, sort and order come back.
 */
package com.mitalin.android.workspace;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.ui.workspace.adapter.FilterAliasesArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.OrdersArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.SortByArrayAdapter;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list: alias, sort, order, search text, pages, completing a task and its details. */
public class TasksListTest extends WorkspaceTest {

    @Test
    public void aliasSortAndOrderReloadTheListAndAreKept() throws Exception {
        milk.setStatus(0);
        // Status 0 completes the milk task, so the default alias lists only the plumber task.
        web.updateTask(milk, milk.getId());
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        assertEquals(List.of("Call plumber"), titles(activity, R.id.tasks_list));
        // Positions are looked up by value in each adapter's list, so they follow any reordering
        // of those lists.
        choose(activity, R.id.tool_bar_item_left, R.id.popin_filter, FilterAliasesArrayAdapter.list.indexOf(FilterAlias.ACTIVE_AND_COMPLETED));
        assertEquals(List.of("Buy milk", "Call plumber"), titles(activity, R.id.tasks_list));
        choose(activity, R.id.tool_bar_item_right, R.id.popin_sort_by, SortByArrayAdapter.list.indexOf(SortBy.TITLE));
        // Title sort in the default order puts "Call plumber" before "Buy milk"; choosing
        // ascending below flips it.
        assertEquals(List.of("Call plumber", "Buy milk"), titles(activity, R.id.tasks_list));
        choose(activity, R.id.tool_bar_order_item, R.id.popin_order, OrdersArrayAdapter.list.indexOf(Order.ASC));
        assertEquals(List.of("Buy milk", "Call plumber"), titles(activity, R.id.tasks_list));
        // Choosing an order also hides its popin.
        assertEquals(View.GONE, activity.findViewById(R.id.popin_order).getVisibility());
        controller.pause().stop().destroy();

        resetSingletons();
        controller = startWorkspace(null);
        activity = controller.get();
        // After resetSingletons and a new activity, the toolbar texts and the list still show all
        // three choices.
        assertEquals(List.of("Active and completed", "Title", "Ascending"), List.of(text(activity, R.id.tool_bar_filter_text),
                text(activity, R.id.tool_bar_sort_by_text), text(activity, R.id.tool_bar_order_text)));
        assertEquals(List.of("Buy milk", "Call plumber"), titles(activity, R.id.tasks_list));
        controller.pause().stop().destroy();
    }

    private static void choose(WorkspaceActivity activity, int tab, int popin, int position) {
        tap(activity, tab);
        // performItemClick calls the popin's item listener for that position, as a tap on the row
        // would.
        shadowOf((ListView) activity.findViewById(popin)).performItemClick(position);
        settle();
    }

    @Test
    public void searchTextFindsTasksAndCancelBringsTheListBack() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.action_bar_item_search);
        type(activity, R.id.action_bar_search_input, "PLANT");
        assertEquals(List.of("Plant roses"), titles(activity, R.id.tasks_list));
        type(activity, R.id.action_bar_search_input, "");
        // The search matches "Plant roses" though typed in capitals, and emptying the field keeps
        // the last results rather than restoring the list.
        assertEquals(List.of("Plant roses"), titles(activity, R.id.tasks_list));
        tap(activity, R.id.action_bar_search_cancel);
        // Cancel brings back the inbox tasks and the "Inbox" title.
        assertEquals(List.of("Call plumber", "Buy milk"), titles(activity, R.id.tasks_list));
        assertEquals("Inbox", text(activity, R.id.action_bar_item_title));
        controller.pause().stop().destroy();
    }

    @Test
    public void theEndOfThePageLoadsTheNext() throws Exception {
        for (int i = 0; i < 50; i++) {
            web.createTask("Chore " + i, inbox.getId());
        }
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        ListView list = controller.get().findViewById(R.id.tasks_list);
        // The inbox's two tasks plus the 50 new ones make 52, and the first page shows 50 of them.
        assertEquals(50, list.getCount());
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs what setSelection posted for the last row, and settle follows for the next
        // page: 50 + 2 = 52 rows, with "Buy milk" last at position 51.
        settle();
        assertEquals(52, list.getCount());
        assertEquals("Buy milk", ((Task) list.getItemAtPosition(51)).getTitle());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTaskIsCompletedAndReopenedFromTheList() throws Exception {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        ListView list = controller.get().findViewById(R.id.tasks_list);
        // Uses the child index as the list position, which holds while the list shows its rows
        // from the top.
        View row = list.getChildAt(titles(controller.get(), R.id.tasks_list).indexOf("Buy milk"));
        TextView title = row.findViewById(R.id.task_title);
        row.findViewById(R.id.task_status).performClick();
        settle();
        assertEquals(0, (int) web.getTask(milk.getId()).getTask().getStatus());
        // The first tap saves status 0 and strikes the title through; the second restores 1 and
        // clears the flag.
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        row.findViewById(R.id.task_status).performClick();
        settle();
        assertEquals(1, (int) web.getTask(milk.getId()).getTask().getStatus());
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        controller.pause().stop().destroy();
    }

    @Test
    public void aTaskOfAnotherStatusOrWithoutProjectIsShownAsItIs() throws Exception {
        milk.setStatus(2);
        web.updateTask(milk, milk.getId());
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        ListView list = controller.get().findViewById(R.id.tasks_list);
        List<String> titles = titles(controller.get(), R.id.tasks_list);
        // The status icon of a task neither active nor done leaves it as it is.
        list.getChildAt(titles.indexOf("Buy milk")).findViewById(R.id.task_status).performClick();
        settle();
        assertEquals(2, (int) web.getTask(milk.getId()).getTask().getStatus());
        // A row bound again for a task without a project shows none.
        int plumber = titles.indexOf("Call plumber");
        ((Task) list.getItemAtPosition(plumber)).setProject(null);
        // The existing child is passed as convertView, so the row is rebound rather than built
        // new.
        View row = list.getAdapter().getView(plumber, list.getChildAt(plumber), list);
        // Empty text shows the project name from the earlier binding was cleared.
        assertEquals("", ((TextView) row.findViewById(R.id.task_project)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecurringTaskCompletedComesBackOnItsNextDay() throws Exception {
        roses.setDeadline("2031-05-06T23:59:59+0000");
        roses.setDeadlineRecurring("weekly");
        roses.setDeadlineRecurringValue("3");
        // May 6, 2031 is a Tuesday. Weekly value "3" is shown as Wednesday, so completing the task
        // moves it to May 7, keeping 23:59:59 and the offset.
        roses.setAllday(true);
        web.updateTask(roses, roses.getId());
        // Garden as the default project makes the list open on the project that holds the roses
        // task.
        web.setMyDefaultProject(garden.getId());
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        ListView list = controller.get().findViewById(R.id.tasks_list);
        int position = titles(controller.get(), R.id.tasks_list).indexOf("Plant roses");
        list.getChildAt(position).findViewById(R.id.task_status).performClick();
        settle();
        assertEquals("Task rescheduled to May 7, 2031", ShadowToast.getTextOfLatestToast());
        Task task = (Task) list.getItemAtPosition(position);
        // The list's task comes back active, status 1, with the new deadline string.
        assertEquals(List.of(1, "2031-05-07T23:59:59+0000"), List.of(task.getStatus(), task.getDeadline()));
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingATaskShowsItsDetails() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        pick(activity, R.id.tasks_list, "Buy milk");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_task_details).getVisibility());
        // Picking a task swaps the frames: the details are shown and the list frame is removed
        // from the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.frame_tasks_list).getVisibility());
        assertEquals("Buy milk", text(activity, R.id.td_title));
        controller.pause().stop().destroy();
    }
}
