/*
 * Posts a note with a message and a list of file models to a task through the current service and
 * passes the resulting wrapper, with the success flag, to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.note.NoteWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.CreateNoteReceiver;

import java.util.List;

public class CreateNote extends TokenAsyncTask
{
	private NoteWrapper noteWrapper;
	private String message;
	private String taskId;
	private List<File> files;
	
	private CreateNoteReceiver createNoteReceiver;
	
	public CreateNote(CreateNoteReceiver createNoteReceiver, String message, List<File> files, String taskId)
	{
		super();
		this.createNoteReceiver = createNoteReceiver;
		this.message = message;
		this.taskId = taskId;
		// The list reference is kept, not copied, so changes the caller makes to it before process
		// runs are seen by the service call.
		this.files = files;
	}

	protected void process() throws SDKException
	{
		noteWrapper = CurrentService.getInstance().getValue().createNote(message,files,taskId);
	}

	protected void post(boolean isSuccess)
	{
		createNoteReceiver.onPostCreateNote(isSuccess, noteWrapper);	
	}

}
