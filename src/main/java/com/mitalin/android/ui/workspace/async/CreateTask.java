/*
 * Creates a task with a title inside a project via the current service and reports the success
 * flag and the returned task wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.CreateTaskReceiver;

public class CreateTask extends TokenAsyncTask
{
	private TaskWrapper taskWrapper;
	private String title;
	private String projectId;
	
	private CreateTaskReceiver createTaskReceiver;
	
	public CreateTask(CreateTaskReceiver createTaskReceiver, String title, String projectId)
	{
		super();
		this.createTaskReceiver = createTaskReceiver;
		this.title = title;
		this.projectId = projectId;
	}

	protected void process() throws SDKException
	{
		taskWrapper = CurrentService.getInstance().getValue().createTask(title, projectId);
	}

	protected void post(boolean isSuccess)
	{
		// The wrapper is null unless process completed the service call and stored its result.
		createTaskReceiver.onPostCreateTask(isSuccess, taskWrapper);		
	}

}
