/*
 * Deletes one project by id through the current service and reports only the success flag to the
 * receiver, with no returned data.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.DeleteProjectReceiver;

import java.io.IOException;

public class DeleteProject extends TokenAsyncTask
{
	private String projectId;
	
	private DeleteProjectReceiver deleteProjectReceiver;
	
	public DeleteProject(DeleteProjectReceiver deleteProjectReceiver, String projectId)
	{
		super();
		this.deleteProjectReceiver = deleteProjectReceiver;
		this.projectId = projectId;
	}

	protected void process() throws SDKException, IOException
	{
		CurrentService.getInstance().getValue().deleteProject(projectId);		
	}

	protected void post(boolean isSuccess)
	{
		// The project id is not passed back, so a receiver handling several deletions cannot tell
		// from this call which one finished.
		deleteProjectReceiver.onPostDeleteProject(isSuccess);		
	}

}
