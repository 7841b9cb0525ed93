/*
 * Loads one project by id from the current service and passes the success flag and the project
 * wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetProjectReceiver;

import java.io.IOException;

public class GetProject extends TokenAsyncTask
{
	private ProjectWrapper projectWrapper;
	private String projectId;
	
	private GetProjectReceiver getProjectReceiver;
	
	public GetProject(GetProjectReceiver getProjectReceiver, String projectId)
	{
		super();
		this.getProjectReceiver = getProjectReceiver; 
		this.projectId = projectId;
	}

	protected void process() throws SDKException, IOException
	{
		projectWrapper = CurrentService.getInstance().getValue().getProject(projectId);		
	}

	protected void post(boolean isSuccess)
	{
		// projectWrapper is null if the service call threw before assigning it, so the flag should
		// be checked first.
		getProjectReceiver.onPostGetProject(isSuccess, projectWrapper);
	}
}
