/*
 * Runs the service call that adds a subtask with the given title to a task, keeps the returned
 * wrapper, and reports it with the success flag to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.AddTaskSubtaskReceiver;

public class AddTaskSubtask extends TokenAsyncTask
{
	private SubtaskWrapper subtaskWrapper;
	private String title;
	private String taskId;
	
	private AddTaskSubtaskReceiver addTaskSubtaskReceiver;
	
	public AddTaskSubtask(AddTaskSubtaskReceiver addTaskSubtaskReceiver, String title, String taskId)
	{
		super();
		this.addTaskSubtaskReceiver = addTaskSubtaskReceiver;
		this.title = title;
		this.taskId = taskId;
	}

	protected void process() throws SDKException
	{
		subtaskWrapper = CurrentService.getInstance().getValue().addTaskSubtask(title, taskId);
	}

	protected void post(boolean isSuccess)
	{
		// subtaskWrapper keeps its default null if the service call threw before assigning it.
		addTaskSubtaskReceiver.onPostAddTaskSubtask(isSuccess, subtaskWrapper);		
	}

}
