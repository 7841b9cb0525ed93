/*
 * Deletes one task by id through the current service and tells the receiver only whether the
 * deletion succeeded.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.DeleteTaskReceiver;

import java.io.IOException;

public class DeleteTask extends TokenAsyncTask
{
	private String taskId;
	
	private DeleteTaskReceiver deleteTaskReceiver;
	
	public DeleteTask(DeleteTaskReceiver deleteTaskReceiver, String taskId)
	{
		super();
		this.deleteTaskReceiver = deleteTaskReceiver;
		this.taskId = taskId;
	}

	protected void process() throws SDKException, IOException
	{
		// Any value the service call returns is ignored; the task keeps no result field, so post
		// has nothing to hand over but the flag.
		CurrentService.getInstance().getValue().deleteTask(taskId);		
	}

	protected void post(boolean success)
	{
		deleteTaskReceiver.onPostDeleteTask(success);
	}

}
