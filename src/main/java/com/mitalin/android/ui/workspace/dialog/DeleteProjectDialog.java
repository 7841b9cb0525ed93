/*
 * Confirmation dialog that deletes the current project. execute cancels any pending delete, then
 * starts DeleteProject with the current project's id, or null if there is none. On success,
 * ToggleDeleteCurrentProject is set to true.
 */
package com.mitalin.android.ui.workspace.dialog;

import com.mitalin.android.ui.general.singleton.CurrentProject;
import com.mitalin.android.ui.workspace.async.DeleteProject;
import com.mitalin.android.ui.workspace.async.receiver.DeleteProjectReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentProject;

public class DeleteProjectDialog extends ConfirmationDialog implements DeleteProjectReceiver
{

	@Override
	protected void execute()
	{
		if(action != null)
		{
			action.cancel(true);
		}
		
		String idProject = null;
		if(CurrentProject.getInstance().getValue()!=null)
		{
			idProject = CurrentProject.getInstance().getValue().getId();
		}
		
		action = new DeleteProject(this, idProject);
		action.execute();
	}
	@Override
	public void onPostDeleteProject(boolean success)
	{
		if(success)
		{
			ToggleDeleteCurrentProject.getInstance().setValue(true);
		}
		
	}

}
