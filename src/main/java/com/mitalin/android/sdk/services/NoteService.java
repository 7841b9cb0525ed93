package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.note.NoteWrapper;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.transport.MitalinRequest;

import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * Builds the note (comment) URLs from NOTE_ENDPOINT and sends them through the shared transport;
 * each request URL goes through tokenUrl before it is sent.
 */
public class NoteService extends BaseService {
    protected NoteService(String accessToken) {
        super(accessToken);
    }

    /**
     * Create a comment.
     *
     * @param comment    not null. The comment.
     * @param files      List of attached files.
     * @param taskId     not null. Id of the task to fill.
     * @return A wrapper of the note instance.
     */
    protected NoteWrapper create(String comment, List<File> files, String taskId) throws SDKException {
        String url = MitalinService.NOTE_ENDPOINT;
        // The task is sent as a nested object holding only its id; Task writes its other fields
        // as explicit nulls.
        Task task = new Task();
        task.setId(taskId);
        // The text, attachments and owning task all travel in one Note, sent inside a NoteWrapper,
        // the same type the reply is read into.
        Note note = new Note();
        note.setMessage(comment);
        note.setFiles(files);
        note.setTask(task);

        NoteWrapper noteWrapper = new NoteWrapper();
        noteWrapper.setNote(note);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), noteWrapper, NoteWrapper.class);
        // The cast must match the response class given to the request; a different class here
        // fails with ClassCastException at run time.
        return (NoteWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a comment
     *
     * @param noteId    not null. Comment id.
     * @return A wrapper of the note instance to retrieve
     */
    protected NoteWrapper get(String noteId) throws SDKException {
        // String.format inserts noteId as is, with no encoding; a null id becomes the text "null"
        // in the path, so the call goes out for a note named "null" instead of failing here.
        String url = MitalinService.NOTE_ENDPOINT + "/%s";
        url = String.format(url, noteId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NoteWrapper.class);
        return (NoteWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove a comment.
     *
     * @param noteId    not null. Comment id to remove.
     */
    protected void delete(String noteId) throws SDKException {
        String url = MitalinService.NOTE_ENDPOINT + "/%s";
        url = String.format(url, noteId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a comment.
     *
     * @param comment    not null. The new comment.
     * @param noteId     not null. Id of the current note.
     * @return A wrapper of the updated note instance.
     */
    protected NoteWrapper update(Note comment, String noteId) throws SDKException {
        String url = MitalinService.NOTE_ENDPOINT + "/%s";
        url = String.format(url, noteId);

        NoteWrapper noteWrapper = new NoteWrapper();
        // The note is sent as given; noteId alone picks the note to update, whatever id the note
        // object itself carries.
        noteWrapper.setNote(comment);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), noteWrapper, NoteWrapper.class);
        return (NoteWrapper) mitalinTransport.process(mitalinRequest);
    }
}
