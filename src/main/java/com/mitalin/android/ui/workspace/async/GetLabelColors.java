/*
 * Fetches the list of label colours from the current service, which takes no arguments here, and
 * gives the success flag and the list wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.LabelColorListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetLabelColorsReceiver;

public class GetLabelColors extends TokenAsyncTask
{
	private LabelColorListWrapper labelColorListWrapper;
	
	private GetLabelColorsReceiver getLabelColorsReceiver;
	
	public GetLabelColors(GetLabelColorsReceiver getLabelColorsReceiver)
	{
		super();
		this.getLabelColorsReceiver = getLabelColorsReceiver;
	}

	protected void process() throws SDKException
	{
		labelColorListWrapper = CurrentService.getInstance().getValue().getLabelColors();
	}

	protected void post(boolean isSuccess)
	{
		// labelColorListWrapper is null when the fetch threw before assigning it.
		getLabelColorsReceiver.onPostGetLabelColors(isSuccess, labelColorListWrapper);		
	}

}
