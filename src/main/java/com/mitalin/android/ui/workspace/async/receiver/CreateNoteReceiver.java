/*
 * Single-method callback that takes a success flag and the NoteWrapper of a created note.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.note.NoteWrapper;

public interface CreateNoteReceiver {
    void onPostCreateNote(boolean success, NoteWrapper noteWrapper);
}
