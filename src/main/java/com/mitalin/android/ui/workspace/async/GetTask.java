/*
 * Loads one task by id from the current service and reports the success flag and the task wrapper
 * to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetTaskReceiver;

public class GetTask extends TokenAsyncTask
{
	private TaskWrapper taskWrapper;
	private String taskId;
	
	private GetTaskReceiver getTaskReceiver;
	
	public GetTask(GetTaskReceiver getTaskReceiver, String taskId)
	{
		super();
		this.getTaskReceiver = getTaskReceiver;
		this.taskId = taskId;
	}

	protected void process() throws SDKException
	{
		taskWrapper = CurrentService.getInstance().getValue().getTask(taskId);
	}

	protected void post(boolean success)
	{
		// taskWrapper stays null if getTask threw before it was assigned.
		getTaskReceiver.onPostGetTask(success, taskWrapper);
	}
}
