/*
 * These tests open the task "Buy milk" in the details pane and drive its subtasks and notes,
 * comparing the rows shown with what web reads back from the server. openMilk must run first in
 * each test, because it sets the controller, activity, subtasks and notes fields, and close() ends
 * that controller after every test. hold and release swap the AsyncTask executor so that requests
 * queue until the test runs them, which lets rows be changed or removed while earlier requests are
 * still unanswered. writeNote and registerActivity register a chooser or a viewer app in
 * Robolectric's package manager so the intents the app starts can resolve.
 */
package com.mitalin.android.workspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subtasks and notes of "Buy milk" in the details pane, with files picked and opened. */
public class SubtasksAndNotesTest extends WorkspaceTest {

    /**
     * All four fields are set by openMilk, and close() assumes it has run.
     */
    private ActivityController<WorkspaceActivity> controller;
    private WorkspaceActivity activity;
    private ViewGroup subtasks, notes;

    private void openMilk() {
        controller = startWorkspace(null);
        activity = controller.get();
        pick(activity, R.id.tasks_list, "Buy milk");
        subtasks = activity.findViewById(R.id.td_subtasks);
        notes = activity.findViewById(R.id.td_notes);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void addSubtask(String title) {
        EditText input = activity.findViewById(R.id.td_add_subtask);
        input.setText(title);
        // IME_ACTION_DONE submits the title the way the keyboard's done key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /**
     * Each entry is "title:status" in server order; the assertions show a new subtask as status 1
     * and a completed one as status 0.
     */
    private List<String> savedSubtasks() throws Exception {
        List<String> saved = new ArrayList<>();
        for (Subtask subtask : web.getTask(milk.getId()).getTask().getSubtasks()) {
            saved.add(subtask.getTitle() + ":" + subtask.getStatus());
        }
        return saved;
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> shownNotes() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < notes.getChildCount(); i++) {
            ViewGroup files = notes.getChildAt(i).findViewById(R.id.note_files);
            // A note shows as its message, followed by the title of its first file when it has
            // files.
            shown.add(text((ViewGroup) notes.getChildAt(i), R.id.note_message) + (files.getChildCount() > 0 ? " " + text(files, R.id.file_title) : ""));
        }
        return shown;
    }

    /** Writes a note with the file the host's picker hands back through a chooser. */
    private Dialog writeNote(String message, Uri picked) {
        tap(activity, R.id.td_add_note);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("note")).getDialog();
        ((EditText) dialog.findViewById(R.id.note_edit_text)).setText(message);
        // Without a registered chooser activity the attach button's intent would not resolve; the
        // result is then fed back with the picked Uri as its data.
        registerActivity(new IntentFilter(Intent.ACTION_CHOOSER), new ComponentName("android", "com.android.internal.app.ChooserActivity"));
        dialog.findViewById(R.id.attach_file_btn).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        return dialog;
    }

    private void registerActivity(IntentFilter filter, ComponentName component) {
        // Intent resolution requires CATEGORY_DEFAULT on the filter, as on a device, or
        // startActivity would find nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void subtasksAreAddedRenamedCompletedReopenedAndRemoved() throws Exception {
        openMilk();
        // An empty title adds nothing.
        addSubtask("");
        addSubtask("Check date");
        addSubtask("Pay");
        // The newest subtask comes first, and both start out with status 1.
        assertEquals(List.of("Pay:1", "Check date:1"), savedSubtasks());
        assertEquals(List.of("Pay", "Check date"), List.of(text((ViewGroup) subtasks.getChildAt(0), R.id.subtask_title),
                text((ViewGroup) subtasks.getChildAt(1), R.id.subtask_title)));

        ((EditText) subtasks.getChildAt(0).findViewById(R.id.subtask_title)).setText("Pay cash");
        // A rename is only sent after the main looper has been idled 400 ms past the typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        subtasks.getChildAt(1).findViewById(R.id.subtask_status).performClick();
        settle();
        assertEquals(List.of("Pay cash:1", "Check date:0"), savedSubtasks());
        TextView done = subtasks.getChildAt(1).findViewById(R.id.subtask_title);
        // A completed subtask's title is drawn struck through.
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Tapping the status again reopens Check date, so after Pay is deleted it is left with
        // status 1.
        subtasks.getChildAt(1).findViewById(R.id.subtask_status).performClick();
        settle();
        subtasks.getChildAt(0).findViewById(R.id.subtask_delete).performClick();
        settle();
        assertEquals(List.of("Check date:1"), savedSubtasks());
        assertEquals(1, subtasks.getChildCount());
    }

    @Test
    public void notesAreListedAndANoteCarriesAPickedFile() throws Exception {
        // The note is created on the server before the details open, so it must be listed as soon
        // as they do.
        web.createNote("Whole milk please", new ArrayList<>(), milk.getId());
        openMilk();
        assertEquals(List.of("Whole milk please"), shownNotes());

        Uri photo = Uri.parse("content://org.example.gallery/images/shelf.png");
        // The registered content Uri gives three bytes; the file is shown as shelf.png and saved
        // with content type image/png.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Dialog dialog = writeNote("This one", photo);
        assertEquals("shelf.png", text((ViewGroup) dialog.findViewById(R.id.note_files), R.id.file_title));
        dialog.findViewById(R.id.add_note_btn).performClick();
        settle();
        // The new note is listed above the older one.
        assertEquals(List.of("This one shelf.png", "Whole milk please"), shownNotes());
        Note saved = web.getTaskNotes(milk.getId()).getNotes().get(0);
        assertEquals(List.of("image/png"), saved.getFiles().stream().map(File::getContentType).toList());
    }

    @Test
    public void aFileThatCannotBeReadIsNotAttached() throws Exception {
        openMilk();
        // The Uri points to a cache file that does not exist, so no file is attached and the note
        // is saved without one.
        Dialog dialog = writeNote("Receipt", Uri.fromFile(new java.io.File(activity.getCacheDir(), "gone.png")));
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.note_files)).getChildCount());
        dialog.findViewById(R.id.add_note_btn).performClick();
        settle();
        assertEquals(List.of("Receipt"), shownNotes());
        assertTrue(web.getTaskNotes(milk.getId()).getNotes().get(0).getFiles().isEmpty());
    }

    @Test
    public void anAttachedFileOpensInAViewerAndWithoutOneNothingStarts() throws Exception {
        java.io.File list = new java.io.File(context().getCacheDir(), "list.txt"), photo = new java.io.File(context().getCacheDir(), "photo.png");
        Files.writeString(list.toPath(), "eggs");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<File> files = new ArrayList<>(List.of(web.uploadFile("file://" + list).getFile(), web.uploadFile("file://" + photo).getFile()));
        web.createNote("Both", files, milk.getId());
        openMilk();
        // The viewer only matches http data of an image type, so the png opens with the viewer and
        // the text file finds no activity.
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addDataScheme("http");
        images.addDataType("image/*");
        registerActivity(images, new ComponentName("org.example.viewer", "org.example.viewer.ImageActivity"));
        ViewGroup shown = notes.getChildAt(0).findViewById(R.id.note_files);

        shown.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, files.get(1).getUrl(), "image/png"), List.of(started.getAction(), started.getDataString(), started.getType()));
        // No app here views text.
        shown.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Holds the requests the app starts, as a slow network does, until release. */
    private static List<Runnable> hold() {
        List<Runnable> requests = new ArrayList<>();
        // Every AsyncTask the app executes from now on is added to the list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        return requests;
    }

    private void release(List<Runnable> requests) {
        countTasks();
        // Held requests run in the order they were queued, and settle() then applies their
        // results.
        requests.forEach(Runnable::run);
        settle();
    }

    private void retitle(int row, String title) {
        ((EditText) subtasks.getChildAt(row).findViewById(R.id.subtask_title)).setText(title);
        // Idling 400 ms lets the delayed rename request be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void subtasksChangedOrRemovedBeforeTheServerAnswersAreAllSaved() throws Exception {
        openMilk();
        // Added one after another, the rows read Walk, Bag, Pay, Check date, because the newest
        // comes first.
        for (String title : List.of("Check date", "Pay", "Bag", "Walk")) {
            addSubtask(title);
        }
        List<Runnable> requests = hold();
        // Walk and Bag are completed; the two deletes at index 2 remove Pay and then Check date,
        // because a row leaves the list before its request is answered.
        subtasks.getChildAt(0).findViewById(R.id.subtask_status).performClick();
        subtasks.getChildAt(1).findViewById(R.id.subtask_status).performClick();
        subtasks.getChildAt(2).findViewById(R.id.subtask_delete).performClick();
        subtasks.getChildAt(2).findViewById(R.id.subtask_delete).performClick();
        release(requests);
        assertEquals(List.of("Walk:0", "Bag:0"), savedSubtasks());

        requests = hold();
        retitle(0, "Walk dog");
        retitle(1, "Bag up");
        release(requests);
        assertEquals(List.of("Walk dog:0", "Bag up:0"), savedSubtasks());

        requests = hold();
        // Both adds are saved although neither got a reply before the other was made.
        addSubtask("Pay");
        addSubtask("Bag");
        release(requests);
        assertEquals(List.of("Bag:1", "Pay:1", "Walk dog:0", "Bag up:0"), savedSubtasks());

        // the details are closed before the server answers
        requests = hold();
        addSubtask("Jug");
        // Picking the task again closes the details while Jug's request is still held, yet the
        // subtask is saved.
        pick(activity, R.id.tasks_list, "Buy milk");
        release(requests);
        assertEquals("Jug:1", savedSubtasks().get(0));
    }

    @Test
    public void aNoteWaitsForTheFileStillUploading() throws Exception {
        openMilk();
        Uri photo = Uri.parse("content://org.example.gallery/images/shelf.png");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        List<Runnable> requests = hold();
        Dialog dialog = writeNote("This one", photo);
        dialog.findViewById(R.id.add_note_btn).performClick();
        // The note is not sent while the file upload is held, so the dialog stays open until the
        // requests are released.
        assertTrue(dialog.isShowing());
        release(requests);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("image/png"), web.getTaskNotes(milk.getId()).getNotes().get(0).getFiles().stream().map(File::getContentType).toList());
    }

    @Test
    public void titlesEditedJustBeforeTheScreenClosesDoNotCrashIt() throws Exception {
        openMilk();
        addSubtask("Pay");
        ((EditText) activity.findViewById(R.id.td_title)).setText("Buy oat milk");
        ((EditText) subtasks.getChildAt(0).findViewById(R.id.subtask_title)).setText("Pay cash");
        // The title and subtask edits are still waiting on their delay when the screen is ended;
        // idling afterwards must not crash.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        // A new screen for close() to end.
        controller = startWorkspace(null);
    }
}
