/*
 * Drives the create-task dialog opened from the workspace: its project and network popins, and the
 * autocomplete field. In that field, token buttons insert a prefix and a dropdown of NLPSuggestion
 * items offers completions. Helpers open the dialog and hand its window focus. They type
 * characters at the cursor, then wait 400 ms and settle so the suggestion filter runs, and they
 * read or tap entries of the latest ListPopupWindow. Tests check the tokens written into the text,
 * the created task's fields, the toast naming the project, and that a project search still pending
 * at close changes nothing.
 */
package com.mitalin.android.workspace;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.nlp.NLPSuggestion;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a task in TaskDialog: project and network popins, token suggestions.
 * Native graphics give the dialog a visible window, which the suggestions' dropdown needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskDialogTest extends WorkspaceTest {

    /** Opens the dialog from the list; the system gives the shown dialog's window the focus. */
    private static Dialog openDialog(WorkspaceActivity activity) {
        tap(activity, R.id.add_task_button);
        // The fragment is found by the tag "task" once the add button's tap has shown it.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("task")).getDialog();
        Shadow.<ShadowViewRootImpl>extract(dialog.getWindow().getDecorView().getViewRootImpl()).callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Types key by key at the cursor, as the keyboard does, and waits out the pause before suggestions. */
    private static void typeIn(MultiAutoCompleteTextView input, String text) {
        for (char c : text.toCharArray()) {
            // Inserting one character at a time at getSelectionEnd, rather than calling setText,
            // fires a text change per key and keeps the cursor after each insert. Tokens therefore
            // land where a user would type them.
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        // The 400 ms idle outlasts the pause before suggestions; settle and a last idle then let
        // the dropdown take the results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapToken(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Typing nothing still runs the wait, so the suggestions for the token the button just
        // inserted are loaded before the test reads them.
        typeIn(dialog.findViewById(R.id.add_task_input), "");
    }

    private static List<String> offered() {
        // Robolectric keeps the most recently shown popup, which after a filter is the suggestions
        // dropdown.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((NLPSuggestion) list.getItemAtPosition(i)).getText());
        }
        return texts;
    }

    /** Taps the suggestion in the dropdown under the field. */
    private static void choose(String text) {
        // If the text is not offered, indexOf returns -1 and no suggestion sits at that position.
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).performItemClick(offered().indexOf(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A dialog-scoped form of the inherited text helper, finding the view inside the dialog rather
     * than the activity.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aTaskIsCreatedInThePickedProjectWithWhatItsTokensName() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        Dialog dialog = openDialog(activity);
        // The dialog opens on the user's own network and its Inbox project.
        assertEquals(List.of("Ann Stone's network", "Inbox"), List.of(text(dialog, R.id.selected_network_title), text(dialog, R.id.selected_project_title)));
        // Without a title nothing is sent and the dialog stays.
        dialog.findViewById(R.id.add_task_dialog_button).performClick();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.toggle_project_button).performClick();
        ((EditText) dialog.findViewById(R.id.popin_project_search)).setText("gar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        ListView projects = dialog.findViewById(R.id.popin_project_list);
        assertEquals(1, projects.getCount());
        shadowOf(projects).performItemClick(0);
        // After the search pause only Garden matches "gar", and clicking that single row makes it
        // the selected project.
        assertEquals("Garden", text(dialog, R.id.selected_project_title));
        MultiAutoCompleteTextView input = dialog.findViewById(R.id.add_task_input);
        typeIn(input, "Water lawn");
        // The space typed closed the dropdown; Android shows it again once a key runs a filter.
        tapToken(dialog, R.id.add_task_assign_btn);
        // After the assign button, typing "b" narrows the offers to one user, written as one word
        // with no space.
        typeIn(input, "b");
        assertEquals(List.of("BobStone"), offered());
        choose("BobStone");
        tapToken(dialog, R.id.add_task_label_btn);
        // The label button with nothing typed offers each label, here home and urgent.
        assertEquals(List.of("home", "urgent"), offered());
        choose("urgent");
        tapToken(dialog, R.id.add_task_star_btn);
        // The star of a priority suggestion has that priority's colour, as in the task list.
        ListView stars = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The row for "3" is bound through the adapter, so its star's colour can be read without
        // laying out the dropdown.
        TextView star = stars.getAdapter().getView(offered().indexOf("3"), null, stars).findViewById(R.id.priority_star);
        assertEquals(activity.getResources().getColor(R.color.priority_3), star.getCurrentTextColor());
        choose("3");
        typeIn(input, "!tom");
        choose("tomorrow");
        // Each chosen suggestion is written as its prefix and text plus a space, after the typed
        // title: + user, # label, * priority and ! date.
        assertEquals("Water lawn +BobStone #urgent *3 !tomorrow ", input.getText().toString());
        dialog.findViewById(R.id.add_task_dialog_button).performClick();
        settle();

        assertFalse(dialog.isShowing());
        assertEquals("Task added to Garden", ShadowToast.getTextOfLatestToast());
        Task task = (Task) ((ListView) activity.findViewById(R.id.tasks_list)).getItemAtPosition(0);
        assertEquals(List.of("Water lawn", "Garden", 3), List.of(task.getTitle(), task.getProject().getTitle(), task.getPriority()));
        assertEquals(List.of("urgent"), task.getLabels().stream().map(Label::getTitle).toList());
        assertEquals(List.of("Bob"), task.getResponsibles().stream().map(User::getFirstName).toList());
        // The title is the text before the tokens, and "tomorrow" is saved as the next UTC day at
        // 23:59:59.
        assertTrue(task.getDeadline().startsWith(LocalDate.now(ZoneOffset.UTC).plusDays(1) + "T23:59:59"));
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingBackIntoATokenAsksForItsSuggestionsAgain() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        Dialog dialog = openDialog(controller.get());
        MultiAutoCompleteTextView input = dialog.findViewById(R.id.add_task_input);
        typeIn(input, "Ask +");
        typeIn(input, "bo");
        assertEquals(List.of("BobStone"), offered());
        // Deletes "bo", characters 5 and 6 after "Ask +"; the cursor, which was at 7, moves back
        // to 5, just after the plus sign.
        input.getText().delete(5, 7);
        typeIn(input, "");
        // Typing nothing reruns the filter for the bare "+" token, which now offers both users.
        assertEquals(List.of("AnnStone", "BobStone"), offered());
        controller.pause().stop().destroy();
    }

    @Test
    public void anotherNetworksFirstProjectIsChosenForTheTask() throws Exception {
        // A second network, Work, with the project Office is created before the activity starts,
        // so it is there when the popins load.
        web.createProject("Office", false, false, web.createNetwork("Work", null).getNetwork().getId());
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        Dialog dialog = openDialog(controller.get());
        dialog.findViewById(R.id.toggle_network_button).performClick();
        // Row 1 of the network popin is Work, after the user's own network in row 0.
        shadowOf((ListView) dialog.findViewById(R.id.popin_network)).performItemClick(1);
        settle();
        assertEquals(List.of("Work", "Office"), List.of(text(dialog, R.id.selected_network_title), text(dialog, R.id.selected_project_title)));
        // Picking a network hides its popin and selects that network's first project, Office.
        assertEquals(View.GONE, dialog.findViewById(R.id.popin_network).getVisibility());
        typeIn(dialog.findViewById(R.id.add_task_input), "Print badges");
        // A project search still waiting for the pause after typing is dropped when the dialog closes.
        ListView projects = dialog.findViewById(R.id.popin_project_list);
        Object shown = projects.getAdapter();
        ((EditText) dialog.findViewById(R.id.popin_project_search)).setText("off");
        dialog.findViewById(R.id.add_task_dialog_button).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        // The unchanged adapter shows the "off" search was dropped, while the task was still
        // created in Office.
        assertEquals(shown, projects.getAdapter());
        assertEquals("Task added to Office", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
