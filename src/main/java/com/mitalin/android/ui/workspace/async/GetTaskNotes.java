/*
 * Fetches the notes of one task from the current service and returns them to a receiver. process()
 * stores the NoteListWrapper the service returns in a field, and post() later hands that field and
 * the result flag to the receiver. If the service call throws, the field keeps its initial null,
 * so the receiver gets null.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.note.NoteListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetTaskNotesReceiver;

public class GetTaskNotes extends TokenAsyncTask {
    private GetTaskNotesReceiver getTaskNotesReceiver;
    private NoteListWrapper noteListWrapper;

    private String taskId;

    public GetTaskNotes(GetTaskNotesReceiver getTaskNotesReceiver, String taskId) {
        this.getTaskNotesReceiver = getTaskNotesReceiver;
        this.taskId = taskId;
    }

    @Override
    protected void process() throws SDKException {
        noteListWrapper = CurrentService.getInstance().getValue().getTaskNotes(taskId);
    }

    @Override
    protected void post(boolean result) {
        getTaskNotesReceiver.onPostGetTaskNotes(result, noteListWrapper);
    }
}
