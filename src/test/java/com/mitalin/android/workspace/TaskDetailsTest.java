/*
 * Opens the workspace with the garden project as the default and selects the task "Plant roses".
 * Each test then edits it through the details pane and the dialogs its rows open. Every change is
 * checked twice: in the task read back from the server through saved(), and in the object the list
 * holds through listed(). A Robolectric system property is set before the activity is built and
 * cleared after it is destroyed. Helpers find dialog fragments by tag, click list rows, and drive
 * the deadline calendar to the last selectable day of the current month.
 */
package com.mitalin.android.workspace;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mitalin.android.R;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.task.Recurring;
import com.mitalin.android.sdk.models.task.Reminder;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.ui.workspace.dialog.DeadlineDialog;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing "Plant roses" in the details pane and the dialogs it opens; each change shows there and in the list. */
public class TaskDetailsTest extends WorkspaceTest {

    /**
     * Created fresh for each test by openRoses and torn down by close; all tests read and tap
     * views through this activity.
     */
    private ActivityController<WorkspaceActivity> controller;
    private WorkspaceActivity activity;

    /**
     * Robolectric's spinner calls its listener on every setSelection, even of the selected row,
     * where a device calls it once the selection changed.
     */
    @Before
    public void openRoses() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Making garden the default project is what puts "Fix fence" and "Plant roses" in the list
        // the activity opens with, as the rename test's list assertion shows.
        web.setMyDefaultProject(garden.getId());
        controller = startWorkspace(null);
        activity = controller.get();
        pick(activity, R.id.tasks_list, "Plant roses");
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Cleared only after the activity is destroyed, so the property lasts for the whole test
        // but does not carry over to later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private Task saved() throws Exception {
        // Reads the task back from the server by the roses id, so assertions see what was
        // persisted rather than what the pane shows. Once the task is deleted this throws
        // SDKException, which movingToAnotherProjectThenDeleting asserts.
        return web.getTask(roses.getId()).getTask();
    }

    private Task listed() {
        ListView list = activity.findViewById(R.id.tasks_list);
        // Looks up the list item whose title equals the title shown in the details pane. After a
        // rename to "Plant red roses", the index is taken of that new title, so the lookup follows
        // renames.
        return (Task) list.getItemAtPosition(titles(activity, R.id.tasks_list).indexOf(text(activity, R.id.td_title)));
    }

    private Dialog tapFor(int row, String tag) {
        tap(activity, row);
        // Looks the fragment up by the tag it was shown under after the tap. If no fragment
        // carries the tag, the cast yields null and getDialog throws NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick calls the list's item click listener for that position, as a tap on the
        // row would; settle follows, as after the other taps here.
        shadowOf(list).performItemClick(position);
        settle();
    }

    private static String chip(ViewGroup row, int nameId) {
        // Reads the first chip only; callers use it where exactly one label or user is expected
        // after saving.
        return ((TextView) row.getChildAt(0).findViewById(nameId)).getText().toString();
    }

    /** Picks the last day of this month in the calendar, the last one it lets pick in its first month. */
    private static LocalDate pickLastDayOfMonth(Dialog dialog) {
        dialog.findViewById(R.id.dialog_deadline_date_ctnr).performClick();
        // Idling the main looper after opening the date container lets the calendar view be shown
        // before its cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarCellView last = null;
        // Child 0 of the picker is taken as the first month it shows.
        ViewGroup month = (ViewGroup) ((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).getChildAt(0);
        for (View view : month.getTouchables()) {
            // last is overwritten on every match, so after the loop it holds the final selectable
            // cell of the current month. Cells of neighbouring months that appear in the grid are
            // skipped by isCurrentMonth.
            if (view instanceof CalendarCellView cell && cell.isCurrentMonth() && cell.isSelectable()) {
                last = cell;
            }
        }
        // If no cell qualifies, last stays null and this throws NullPointerException.
        last.performClick();
        // The date is computed independently as today's month end, not read from the clicked cell;
        // the two agree when that day is selectable.
        return YearMonth.now().atEndOfMonth();
    }

    private static String shown(DateFormat format, LocalDate day, LocalTime time) {
        // Turns the local day and time into an instant in the system zone and formats it as a
        // java.util.Date, e.g. the month's last day at 09:30 local.
        return format.format(Date.from(day.atTime(time).atZone(ZoneId.systemDefault()).toInstant()));
    }

    @Test
    public void renamingCompletingAndReopening() throws Exception {
        // An emptied title is not saved.
        type(activity, R.id.td_title, "");
        assertEquals("Plant roses", saved().getTitle());
        type(activity, R.id.td_title, "Plant red roses");
        assertEquals("Plant red roses", saved().getTitle());
        // The renamed task keeps its place beside the other garden task in the list.
        assertEquals(List.of("Fix fence", "Plant red roses"), titles(activity, R.id.tasks_list));

        tap(activity, R.id.td_status);
        // The first tap completes the task, giving status 0 in both the server and list copies;
        // the second tap below reopens it to status 1.
        assertEquals(List.of(0, 0), List.of(saved().getStatus(), listed().getStatus()));
        tap(activity, R.id.td_status);
        assertEquals(List.of(1, 1), List.of(saved().getStatus(), listed().getStatus()));
    }

    @Test
    public void priorityAndADeadlineWithTimeRecurrenceAndReminder() throws Exception {
        Dialog priorities = tapFor(R.id.td_priority, "priority");
        // The priority list is the first child of the dialog's android.R.id.custom frame; row 2
        // gives priority 2 in both copies.
        tapRow((ListView) ((ViewGroup) priorities.findViewById(android.R.id.custom)).getChildAt(0), 2);
        assertEquals(List.of(2, 2), List.of(saved().getPriority(), listed().getPriority()));

        Dialog dialog = tapFor(R.id.task_details_row_deadline, "deadline");
        LocalDate day = pickLastDayOfMonth(dialog);
        // A new deadline opens as all day, with the time row hidden as the next test shows; the
        // switch click turns all day off so the time can be set.
        dialog.findViewById(R.id.allday_switch).performClick();
        dialog.findViewById(R.id.dialog_deadline_time_ctnr).performClick();
        TimePicker picker = dialog.findViewById(R.id.time_picker_view);
        picker.setHour(9);
        picker.setMinute(30);
        ((Spinner) dialog.findViewById(R.id.reminder_spinner)).setSelection(DeadlineDialog.reminderList.indexOf(Reminder.FIFTEEN_MINS));
        // The recurrence spinner listens from 100 ms after the dialog opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Spinner) dialog.findViewById(R.id.recurring_spinner)).setSelection(DeadlineDialog.recurringList.indexOf(Recurring.WEEKLY));
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.weekly_recurring_spinner)).setSelection(2);
        // Weekly spinner position 2 is saved as recurring value "3" and shown as "Weekly -
        // Wednesday", per the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        // With the time picker open, the content scrolls and Save stays on screen.
        assertTrue(dialog.findViewById(R.id.save_deadline_button).getHeight() > 0);
        // Save is clicked only after the height check, which shows it is still laid out with the
        // time picker open.
        dialog.findViewById(R.id.save_deadline_button).performClick();
        settle();

        Task task = saved();
        // substring(0, 19) keeps yyyy-MM-ddTHH:mm:ss and drops any zone suffix. Reminder 3 is what
        // FIFTEEN_MINS is saved as, and allday is false because the switch was turned off.
        assertEquals(List.of(day + "T09:30:00", false, 3, "weekly", "3"), List.of(task.getDeadline().substring(0, 19), task.getAllday(),
                task.getReminder(), task.getDeadlineRecurring(), task.getDeadlineRecurringValue()));
        // With all day off, the pane prints the date and the time using the default date-time
        // format.
        assertEquals(List.of(shown(DateFormat.getDateTimeInstance(), day, LocalTime.of(9, 30)), "Weekly - Wednesday", "15 minutes before"),
                List.of(text(activity, R.id.td_deadline), text(activity, R.id.td_recurring), text(activity, R.id.td_reminder)));
        // The list's copy carries the same full deadline string as the server's, zone suffix
        // included.
        assertEquals(task.getDeadline(), listed().getDeadline());
    }

    @Test
    public void anAllDayDeadlineEndsItsDayAndClearingItHidesItsRows() throws Exception {
        Dialog dialog = tapFor(R.id.task_details_row_deadline, "deadline");
        // INVISIBLE rather than GONE, so the hidden time row still takes up its space in the
        // dialog.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_deadline_time_ctnr).getVisibility());
        LocalDate day = pickLastDayOfMonth(dialog);
        dialog.findViewById(R.id.save_deadline_button).performClick();
        settle();
        Task task = saved();
        // Saving an all-day deadline stores the picked day at 23:59:59 and the EVENT_DATE reminder
        // value, though no reminder was chosen.
        assertEquals(List.of(day + "T23:59:59", true, Reminder.EVENT_DATE.getValue()), List.of(task.getDeadline().substring(0, 19), task.getAllday(), task.getReminder()));
        // The date instance prints only the day, so the NOON passed to shown does not change the
        // expected text.
        assertEquals(List.of(shown(DateFormat.getDateInstance(), day, LocalTime.NOON), "At the time of the deadline"),
                List.of(text(activity, R.id.td_deadline), text(activity, R.id.td_reminder)));

        tapFor(R.id.task_details_row_deadline, "deadline").findViewById(R.id.clear_deadline_button).performClick();
        settle();
        // Clearing nulls the deadline on the server. The pane falls back to the "Schedule" text
        // and removes the reminder and recurrence rows from the layout.
        assertNull(saved().getDeadline());
        assertEquals("Schedule", text(activity, R.id.td_deadline));
        assertEquals(List.of(View.GONE, View.GONE), List.of(activity.findViewById(R.id.task_details_row_reminder).getVisibility(),
                activity.findViewById(R.id.task_details_row_recurring).getVisibility()));
    }

    @Test
    public void labelsResponsiblesAndFollowersChangeByWhatIsPickedAndRemoved() throws Exception {
        Dialog labels = tapFor(R.id.task_details_row_labels, "labels");
        ViewGroup chips = labels.findViewById(R.id.dialog_selected_items);
        tapRow(labels.findViewById(R.id.dialog_items_list), 1);
        // Picking row 1 and then deleting the first chip leaves exactly "urgent" saved. The result
        // depends on the task's starting labels and the row order, so changing either changes
        // which label remains.
        chips.getChildAt(0).findViewById(R.id.label_delete).performClick();
        labels.findViewById(R.id.save_items_button).performClick();
        settle();
        assertEquals(List.of("urgent"), saved().getLabels().stream().map(Label::getTitle).toList());
        assertEquals("urgent", chip(activity.findViewById(R.id.td_labels), R.id.label_title));

        Dialog responsibles = tapFor(R.id.task_details_row_responsible, "responsibles");
        ((EditText) responsibles.findViewById(R.id.dialog_items_input)).setText("bob");
        // The 400 ms idle outlasts the pause the dialog waits after typing before it searches for
        // "bob"; row 0 is then the match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        tapRow(responsibles.findViewById(R.id.dialog_items_list), 0);
        responsibles.findViewById(R.id.save_items_button).performClick();
        settle();
        assertEquals(List.of("Bob"), saved().getResponsibles().stream().map(User::getFirstName).toList());
        assertEquals("Bob Stone", chip(activity.findViewById(R.id.td_responsibles), R.id.user_name));

        Dialog followers = tapFor(R.id.task_details_row_followers, "followers");
        tapRow(followers.findViewById(R.id.dialog_items_list), 1);
        ((ViewGroup) followers.findViewById(R.id.dialog_selected_items)).getChildAt(0).findViewById(R.id.user_delete).performClick();
        followers.findViewById(R.id.save_items_button).performClick();
        settle();
        assertEquals(List.of("Bob"), saved().getFollowers().stream().map(User::getFirstName).toList());
        assertEquals("Bob Stone", chip(activity.findViewById(R.id.td_followers), R.id.user_name));
        // Checked last to show the list's copy still holds the label change made first, after the
        // later dialogs saved.
        assertEquals(List.of("urgent"), listed().getLabels().stream().map(Label::getTitle).toList());
    }

    @Test
    public void movingToAnotherProjectThenDeleting() throws Exception {
        Dialog projects = tapFor(R.id.task_details_row_project, "changeProject");
        // settle after the dialog opens lets the project list fill before row 0 is read.
        settle();
        ListView list = projects.findViewById(R.id.items_list);
        assertEquals("Inbox", ((Project) list.getItemAtPosition(0)).getTitle());
        tapRow(list, 0);
        // One tap on a row moves the task at once, with no save button; the server, the pane and
        // the list all show Inbox.
        assertEquals(List.of("Inbox", "Inbox", "Inbox"), List.of(saved().getProject().getTitle(), text(activity, R.id.td_project), listed().getProject().getTitle()));

        // Cancelling keeps the task.
        tapFor(R.id.td_delete, "deleteTask").findViewById(R.id.dialog_confirmation_cancel).performClick();
        settle();
        assertEquals("Plant roses", saved().getTitle());
        tapFor(R.id.td_delete, "deleteTask").findViewById(R.id.dialog_confirmation_confirm).performClick();
        settle();
        // Confirming deletes on the server, so saved() throws; the list drops the task and the
        // details frame is hidden.
        assertThrows(SDKException.class, this::saved);
        assertEquals(List.of("Fix fence"), titles(activity, R.id.tasks_list));
        assertEquals(View.GONE, activity.findViewById(R.id.frame_task_details).getVisibility());
    }

    @Test
    public void aSearchStillPendingWhenAnItemsDialogClosesIsDropped() {
        Dialog labels = tapFor(R.id.task_details_row_labels, "labels");
        ListView list = labels.findViewById(R.id.dialog_items_list);
        // The adapter object is remembered so the test can tell whether a late search replaced it.
        Object shown = list.getAdapter();
        ((EditText) labels.findViewById(R.id.dialog_items_input)).setText("urg");
        labels.findViewById(R.id.save_items_button).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        // Save closes the dialog before the 400 ms pause ends; the same adapter after idling past
        // it shows the search for "urg" never reached the closed dialog.
        assertEquals(shown, list.getAdapter());
    }

    @Test
    public void aDeadlineWrittenInAnotherFormOpensTheDialogAtToday() throws Exception {
        // Another client's deadline in UTC's "Z" form, which the app's pattern does not read here.
        fence.setDeadline(LocalDate.now().plusDays(3) + "T10:00:00Z");
        web.updateTask(fence, fence.getId());
        // Updating through web and syncing brings the "Z" deadline into the list before the task
        // is opened.
        tap(activity, R.id.action_bar_item_sync);
        pick(activity, R.id.tasks_list, "Fix fence");
        Dialog dialog = tapFor(R.id.task_details_row_deadline, "deadline");
        // The dialog's date falls back to today, formatted with the default date format, instead
        // of the day three days ahead.
        assertEquals(DateFormat.getDateInstance().format(new Date()), ((TextView) dialog.findViewById(R.id.dialog_deadline_date)).getText().toString());
    }
}
