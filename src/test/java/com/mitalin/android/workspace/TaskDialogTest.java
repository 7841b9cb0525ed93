package com.mitalin.android.workspace;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.nlp.NLPSuggestion;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.appwidget.TaskCreationActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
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
 * Creating a task in TaskDialog: project and network popins, token suggestions, a shared file.
 * Native graphics give the dialog a visible window, which the suggestions' dropdown needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskDialogTest extends WorkspaceTest {

    /** Opens the dialog from the list; the system gives the shown dialog's window the focus. */
    private static Dialog openDialog(WorkspaceActivity activity) {
        tap(activity, R.id.add_task_button);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("task")).getDialog();
        Shadow.<ShadowViewRootImpl>extract(dialog.getWindow().getDecorView().getViewRootImpl()).callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Types key by key at the cursor, as the keyboard does, and waits out the pause before suggestions. */
    private static void typeIn(MultiAutoCompleteTextView input, String text) {
        for (char c : text.toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapToken(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        typeIn(dialog.findViewById(R.id.add_task_input), "");
    }

    private static List<String> offered() {
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((NLPSuggestion) list.getItemAtPosition(i)).getText());
        }
        return texts;
    }

    /** Taps the suggestion in the dropdown under the field. */
    private static void choose(String text) {
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).performItemClick(offered().indexOf(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aTaskIsCreatedInThePickedProjectWithWhatItsTokensName() {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        Dialog dialog = openDialog(activity);
        assertEquals(List.of("Ann Stone's network", "Inbox"), List.of(text(dialog, R.id.selected_network_title), text(dialog, R.id.selected_project_title)));
        // Without a title nothing is sent and the dialog stays.
        dialog.findViewById(R.id.add_task_dialog_button).performClick();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.toggle_project_button).performClick();
        shadowOf((ListView) dialog.findViewById(R.id.popin_project_list)).performItemClick(1);
        assertEquals("Garden", text(dialog, R.id.selected_project_title));
        MultiAutoCompleteTextView input = dialog.findViewById(R.id.add_task_input);
        typeIn(input, "Water lawn");
        // The space typed closed the dropdown; Android shows it again once a key runs a filter.
        tapToken(dialog, R.id.add_task_assign_btn);
        typeIn(input, "b");
        assertEquals(List.of("BobStone"), offered());
        choose("BobStone");
        tapToken(dialog, R.id.add_task_label_btn);
        assertEquals(List.of("home", "urgent"), offered());
        choose("urgent");
        tapToken(dialog, R.id.add_task_star_btn);
        choose("3");
        typeIn(input, "!tom");
        choose("tomorrow");
        assertEquals("Water lawn +BobStone #urgent *3 !tomorrow ", input.getText().toString());
        dialog.findViewById(R.id.add_task_dialog_button).performClick();
        settle();

        assertFalse(dialog.isShowing());
        assertEquals("Task added to Garden", ShadowToast.getTextOfLatestToast());
        Task task = (Task) ((ListView) activity.findViewById(R.id.tasks_list)).getItemAtPosition(0);
        assertEquals(List.of("Water lawn", "Garden", 3), List.of(task.getTitle(), task.getProject().getTitle(), task.getPriority()));
        assertEquals(List.of("urgent"), task.getLabels().stream().map(Label::getTitle).toList());
        assertEquals(List.of("Bob"), task.getResponsibles().stream().map(User::getFirstName).toList());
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
        input.getText().delete(5, 7);
        typeIn(input, "");
        assertEquals(List.of("AnnStone", "BobStone"), offered());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSharedFileGoesAsANoteOnTheTaskMadeInThePickedNetwork() throws Exception {
        String work = web.createNetwork("Work", null).getNetwork().getId();
        web.createProject("Office", false, false, work);
        Uri file = Uri.parse("content://org.example.files/docs/plan.txt");
        shadowOf(context().getContentResolver()).registerInputStream(file, new ByteArrayInputStream("dig".getBytes()));
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Read plan").putExtra(Intent.EXTRA_STREAM, file);
        ActivityController<TaskCreationActivity> controller = Robolectric.buildActivity(TaskCreationActivity.class, share).setup();
        settle();
        TaskCreationActivity activity = controller.get();
        assertEquals("plan.txt", ((TextView) activity.findViewById(R.id.add_task_file_ctnr).findViewById(R.id.file_title)).getText().toString());
        // No network was stored by the workspace, so no project is chosen: adding sends nothing.
        tap(activity, R.id.add_task_dialog_button);
        assertFalse(activity.isFinishing());

        tap(activity, R.id.toggle_network_button);
        pick(activity, R.id.popin_network, "Work");
        assertEquals("Office", text(activity, R.id.selected_project_title));
        tap(activity, R.id.add_task_dialog_button);
        assertTrue(activity.isFinishing());
        Task task = web.searchTasks(null, null, null, 1, FilterAlias.FILES).getTasks().get(0);
        assertEquals(List.of("Read plan", "Office"), List.of(task.getTitle(), task.getProject().getTitle()));
        Note note = web.getTaskNotes(task.getId()).getNotes().get(0);
        assertEquals(List.of("plan.txt"), note.getFiles().stream().map(File::getTitle).toList());
        controller.pause().stop().destroy();
    }
}
