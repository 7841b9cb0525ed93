/*
 * Tests TaskCreationActivity opened by the widget's create button or by ACTION_SEND intents. The
 * @Before runs the workspace once and then calls resetSingletons(). Each test opens the activity
 * through open(), which stores its controller in a field, and reads the result back from the
 * server through created(). The @After relies on that field, so every test must call open() before
 * it ends.
 */
package com.mitalin.android.appwidget;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.ui.appwidget.TaskCreationActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.workspace.WorkspaceTest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a task from the widget's button or from what another app shares, after Ann has used
 * the app (which keeps her current network) and the app's process has ended.
 */
public class TaskCreationTest extends WorkspaceTest {

    private ActivityController<TaskCreationActivity> controller;

    @Before
    public void usedTheApp() throws Exception {
        startWorkspace(null).pause().stop().destroy();
        resetSingletons();
    }

    @After
    public void destroy() {
        // Skipped when the activity is already destroyed, as in the upload test, which ends it
        // itself.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private TaskCreationActivity open(Intent intent) {
        // Kept in the field so the @After and the upload test can drive the lifecycle.
        controller = Robolectric.buildActivity(TaskCreationActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private Task created(String title) throws Exception {
        // Returns the first task with exactly this title among those searchTasks gives for these
        // arguments; if none matches, the test fails instead of getting null.
        for (Task task : web.searchTasks(null, null, null, 1, null).getTasks()) {
            if (task.getTitle().equals(title)) {
                return task;
            }
        }
        throw new AssertionError("no task " + title);
    }

    @Test
    public void theWidgetsButtonCreatesATaskInTheCurrentNetwork() throws Exception {
        // A second network with its own project, so picking it gives the activity something other
        // than the user's default to show.
        String work = web.createNetwork("Work", null).getNetwork().getId();
        String launch = web.createProject("Launch", false, false, work).getProject().getId();
        ActivityController<WorkspaceActivity> workspace = startWorkspace(null);
        // The network is switched through the workspace sidebar; then the workspace ends and
        // resetSingletons() runs, so only what the app kept can bring Work back.
        tap(workspace.get(), R.id.action_bar_item_sidebar);
        tap(workspace.get(), R.id.sidebar_header_network);
        pick(workspace.get(), R.id.sidebar_network_list, "Work");
        workspace.pause().stop().destroy();
        resetSingletons();

        int id = AppWidgetTest.launcher().createWidget(CustomAppWidgetProvider.class, R.layout.appwidget);
        TaskCreationActivity activity = open(AppWidgetTest.press(id, R.id.appwidget_create_button));
        // The activity preselects the network picked last and its project.
        assertEquals(List.of("Work", "Launch"), List.of(text(activity, R.id.selected_network_title), text(activity, R.id.selected_project_title)));
        // With an empty title the add button keeps the activity open.
        tap(activity, R.id.add_task_dialog_button);
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.add_task_input)).setText("Book venue");
        tap(activity, R.id.add_task_dialog_button);
        assertTrue(activity.isFinishing());
        // The task lands in the preselected Launch project.
        assertEquals(launch, created("Book venue").getProject().getId());
    }

    @Test
    public void sharedTextIsTheNewTasksTitle() throws Exception {
        // The shared text becomes the input's value, and the task is created in the Inbox project.
        TaskCreationActivity activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Paint shed"));
        assertEquals("Paint shed", text(activity, R.id.add_task_input));
        tap(activity, R.id.add_task_dialog_button);
        assertEquals("Inbox", created("Paint shed").getProject().getTitle());
    }

    @Test
    public void aSharedFileIsAttachedToTheNewTask() throws Exception {
        Uri plan = Uri.parse("content://org.example.docs/documents/plan.txt");
        // The content resolver returns these bytes for the URI, so the activity can read the
        // shared file.
        shadowOf(context().getContentResolver()).registerInputStream(plan, new ByteArrayInputStream("tulips".getBytes()));
        TaskCreationActivity activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, plan));
        // The name shown is the URI's last path segment.
        assertEquals("plan.txt", text(activity, R.id.file_title));
        ((EditText) activity.findViewById(R.id.add_task_input)).setText("Read plan");
        tap(activity, R.id.add_task_dialog_button);
        List<Note> notes = web.getTaskNotes(created("Read plan").getId()).getNotes();
        // The new task gets a note named after the file, with the file attached.
        assertEquals(List.of("plan.txt", "plan.txt"), List.of(notes.get(0).getMessage(), notes.get(0).getFiles().get(0).getTitle()));
    }

    @Test
    public void aSharedFileReachesTheTaskWhenTheActivityEndsBeforeItsUpload() throws Exception {
        Uri plan = Uri.parse("content://org.example.docs/documents/plan.txt");
        shadowOf(context().getContentResolver()).registerInputStream(plan, new ByteArrayInputStream("tulips".getBytes()));
        TaskCreationActivity activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, plan));
        ((EditText) activity.findViewById(R.id.add_task_input)).setText("Read plan");
        List<Runnable> pool = new ArrayList<>();
        // AsyncTask work is queued in the pool instead of run, so the test decides when each piece
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(pool::add);
        // The click only queues work in the pool; nothing has run yet.
        activity.findViewById(R.id.add_task_dialog_button).performClick();
        // The task is created and its note queued; the system ends the finished activity before
        // the upload runs.
        pool.remove(0).run();
        // The main looper runs the created task's result, which queues the note upload.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // The remaining queued work, the upload, runs after the activity is gone.
        pool.forEach(Runnable::run);
        // Exactly one note, so the upload ran once even though the activity ended first.
        assertEquals(1, web.getTaskNotes(created("Read plan").getId()).getNotes().size());
    }
}
