/*
 * Lets the user write a note for the task held in CurrentTask and attach images to it. The attach
 * button opens a chooser, onActivityResult uploads the picked file with UploadFile, and each
 * successful upload adds the file to attachedFiles and a row with its title to the dialog. The add
 * button sends the text, attachedFiles and task id with CreateNote and dismisses. If an upload is
 * still unfinished it only sets addNoteAfterUpload, and onPostUploadFile then replays the click. A
 * created note is published through NewNoteWrapper.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.file.FileWrapper;
import com.mitalin.android.sdk.models.note.NoteWrapper;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.general.singleton.NewNoteWrapper;
import com.mitalin.android.ui.workspace.async.CreateNote;
import com.mitalin.android.ui.workspace.async.UploadFile;
import com.mitalin.android.ui.workspace.async.receiver.CreateNoteReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UploadFileReceiver;
import com.mitalin.android.util.FileUtil;
import com.mitalin.android.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteDialog extends DialogFragment implements CreateNoteReceiver, UploadFileReceiver {

    /**
     * Request code for the file chooser; onActivityResult starts an upload only for this code
     * together with RESULT_OK.
     */
    private static final int ATTACH_FILE = 1;

    private EditText noteEditText;
    private FontAwesomeText attachFileBtn;
    private FontAwesomeText addNoteBtn;
    private LinearLayout noteFiles;

    private CreateNote createNote;
    private UploadFile uploadFile;

    /**
     * Grows by one file per successful upload and is never cleared, so every file uploaded while
     * the dialog lives goes with the note.
     */
    private List<File> attachedFiles = new ArrayList<File>();

    /**
     * Set when add is tapped during an upload, and read when that upload reports back.
     */
    private boolean addNoteAfterUpload;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return updateDialog();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Only the upload is cancelled; a note already sent by createNote is left to finish.
     */
    @Override public void onDestroy() {
        if (this.uploadFile != null) {
            this.uploadFile.cancel(true);
        }
        super.onDestroy();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == FragmentActivity.RESULT_OK && requestCode == ATTACH_FILE) {
            String selectedFilePath = "file://" + FileUtil.getPath(data == null ? null : data.getData(), getActivity());
            // A new pick cancels an unfinished upload, so only the latest picked file is being
            // uploaded.
            if (this.uploadFile != null) {
                this.uploadFile.cancel(true);
            }
            this.uploadFile = new UploadFile(this, selectedFilePath);
            this.uploadFile.execute();
            EasyTracker.getInstance(getActivity()).send(MapBuilder
                    .createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_attach_file), null, null).build());
        }
    }

    /**
     * An empty note is ignored, and one added while a picked file is still uploading waits for the
     * upload's end. Otherwise the note is sent with every file uploaded, and the dialog closes at
     * once.
     */
    private View.OnClickListener addNoteListener = new View.OnClickListener() {

        @Override public void onClick(View view) {
            String newNote = NoteDialog.this.noteEditText.getEditableText().toString();
            if (newNote != null && newNote.length() > 0) {
                // An upload counts as unfinished while its status is PENDING or RUNNING; the
                // dialog stays open and no note is sent yet.
                if (NoteDialog.this.uploadFile != null && NoteDialog.this.uploadFile.getStatus() != AsyncTask.Status.FINISHED) {
                    NoteDialog.this.addNoteAfterUpload = true;
                    return;
                }
                // With no current task the note is sent with a null task id.
                String idTask = null;
                if (CurrentTask.getInstance().getValue() != null) {
                    idTask = CurrentTask.getInstance().getValue().getId();
                }
                if (NoteDialog.this.createNote != null) {
                    NoteDialog.this.createNote.cancel(true);
                }
                // attachedFiles is passed as the list itself. No upload is running, and the dialog
                // closes, so nothing adds to it any more.
                NoteDialog.this.createNote = new CreateNote(NoteDialog.this, newNote, NoteDialog.this.attachedFiles, idTask);
                NoteDialog.this.createNote.execute();
                NoteDialog.this.dismiss();
                EasyTracker.getInstance(getActivity()).send(MapBuilder
                        .createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_create_note), null, null).build());
            }
        }
    };

    private View.OnClickListener attachFileListener = new View.OnClickListener() {

        @Override public void onClick(View view) {
            // Asks for any image type through ACTION_GET_CONTENT inside a chooser, started with
            // ATTACH_FILE so the result returns to this fragment's onActivityResult.
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.common_action_select_source));
            FragmentUtil.startActivityForResultIfAvailable(NoteDialog.this, chooserIntent, ATTACH_FILE);
        }
    };

    /**
     * Runs whether or not the upload worked: a failure adds no file, but a deferred note is still
     * sent, then without that file.
     */
    @Override public void onPostUploadFile(boolean isSuccess, FileWrapper fileWrapper) {
        if (isSuccess && fileWrapper != null) {
            this.attachedFiles.add(fileWrapper.getFile());
            // The row is inflated through the activity's layout inflater service, and only its
            // title is filled in.
            LinearLayout fileView = (LinearLayout) ((LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.file_dialog, null);
            TextView fileTitle = (TextView) fileView.findViewById(R.id.file_title);
            fileTitle.setText(fileWrapper.getFile().getTitle());
            this.noteFiles.addView(fileView);
        }
        // The upload is over, so uploadFile no longer stands for one running, and a note added
        // during it goes out now, with the file if it was uploaded.
        if (this.addNoteAfterUpload) {
            // Clearing the field means the replayed click cannot be deferred a second time by the
            // status check at the top of the listener.
            this.uploadFile = null;
            // The button is passed only to satisfy onClick; the listener does not read its view
            // argument.
            this.addNoteListener.onClick(this.addNoteBtn);
        }
    }

    @Override public void onPostCreateNote(boolean isSuccess, NoteWrapper noteWrapper) {
        // A failed or empty response is dropped; a success is published through NewNoteWrapper.
        if (isSuccess && noteWrapper != null) {
            NewNoteWrapper.getInstance().setValue(noteWrapper);
        }
    }

    /**
     * Assigns the view fields that the listeners and onPostUploadFile use, and attaches the
     * listeners, so none of them can fire before this has run. The soft keyboard is asked to show
     * only when a dialog window exists.
     */
    private LinearLayout updateDialog() {
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_note, null);

        this.noteEditText = (EditText) linearLayout.findViewById(R.id.note_edit_text);
        this.attachFileBtn = (FontAwesomeText) linearLayout.findViewById(R.id.attach_file_btn);
        this.attachFileBtn.setOnClickListener(this.attachFileListener);
        this.addNoteBtn = (FontAwesomeText) linearLayout.findViewById(R.id.add_note_btn);
        this.addNoteBtn.setOnClickListener(this.addNoteListener);
        this.noteFiles = (LinearLayout) linearLayout.findViewById(R.id.note_files);

        noteEditText.requestFocus();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return linearLayout;
    }
}
