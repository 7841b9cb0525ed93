/*
 * Creates a project in a network with a title and locked and restricted flags through the current
 * service, then reports the success flag and the new project wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.CreateProjectReceiver;

import java.io.IOException;

public class CreateProject extends TokenAsyncTask
{
	private ProjectWrapper projectWrapper;
	private String title;
	/**
	 * Boxed Booleans, so callers may pass null; they go to the service unchanged.
	 */
	private Boolean locked;
	private Boolean restricted;
	private String networkId;
	
	private CreateProjectReceiver createProjectReceiver;
	
	public CreateProject(CreateProjectReceiver createProjectReceiver, String title, Boolean locked, Boolean restricted, String networkId)
	{
		super();
		this.createProjectReceiver = createProjectReceiver;
		this.title = title;
		this.locked = locked;
		this.restricted = restricted;
		this.networkId = networkId;
	}

	protected void process() throws SDKException, IOException
	{
		projectWrapper = CurrentService.getInstance().getValue().createProject(title, locked, restricted, networkId);
	}

	protected void post(boolean isSuccess)
	{
		// projectWrapper is null here unless process completed its assignment.
		createProjectReceiver.onPostCreateProject(isSuccess, projectWrapper);
	}
}
