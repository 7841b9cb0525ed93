/*
 * Single-method callback that takes a success flag and the NoteListWrapper of a task's notes.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.note.NoteListWrapper;

public interface GetTaskNotesReceiver {
    void onPostGetTaskNotes(boolean success, NoteListWrapper noteListWrapper);
}
