/*
 * Deletes one label by id through the current service; nothing is kept from the call, so the
 * receiver is told only whether the task succeeded.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.DeleteLabelReceiver;

import java.io.IOException;

public class DeleteLabel extends TokenAsyncTask
{
	private String labelId;
	
	private DeleteLabelReceiver deleteLabelReceiver;
	
	public DeleteLabel(DeleteLabelReceiver deleteLabelReceiver, String labelId)
	{
		super();
		this.deleteLabelReceiver = deleteLabelReceiver;
		this.labelId = labelId;
	}

	protected void process() throws SDKException, IOException
	{
		CurrentService.getInstance().getValue().deleteLabel(labelId);
	}

	protected void post(boolean isSuccess)
	{
		// Only the flag is passed; the label id is not echoed back.
		deleteLabelReceiver.onPostDeleteLabelReceiver(isSuccess);
	}

}
