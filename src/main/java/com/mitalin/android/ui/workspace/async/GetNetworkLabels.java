/*
 * Fetches all labels of one network from the current service and reports the success flag and the
 * label list wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkLabelsReceiver;

public class GetNetworkLabels extends TokenAsyncTask
{
	private LabelListWrapper labelListWrapper;
	/**
	 * Passed to the service as given; no null or empty check happens here.
	 */
	private String networkId;
	
	private GetNetworkLabelsReceiver networkLabelsReceiver;
	
	public GetNetworkLabels(GetNetworkLabelsReceiver networkLabelsReceiver, String networkId)
	{
		super();
		this.networkLabelsReceiver = networkLabelsReceiver;
		this.networkId = networkId;
	}

	protected void process() throws SDKException
	{
		labelListWrapper = CurrentService.getInstance().getValue().getNetworkLabels(networkId);
	}

	protected void post(boolean isSuccess)
	{
		// A failed call leaves labelListWrapper null, so receivers should read the flag first.
		networkLabelsReceiver.onPostGetNetworkLabels(isSuccess, labelListWrapper);		
	}
}
