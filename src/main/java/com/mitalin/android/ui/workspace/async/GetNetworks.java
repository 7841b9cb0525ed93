/*
 * Fetches every network the current service returns, with no arguments, and reports the success
 * flag and the network list wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.network.NetworkListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworksReceiver;

public class GetNetworks extends TokenAsyncTask
{
	private NetworkListWrapper networkListWrapper;
	
	private GetNetworksReceiver getNetworksReceiver;
	
	public GetNetworks(GetNetworksReceiver getNetworksReceiver)
	{
		super();
		this.getNetworksReceiver = getNetworksReceiver;
	}
	
	protected void process() throws SDKException
	{
		networkListWrapper = CurrentService.getInstance().getValue().getAllNetworks(); 		
	}

	protected void post(boolean isSuccess)
	{
		// networkListWrapper is null if getAllNetworks threw before assigning it.
		getNetworksReceiver.onPostGetNetworks(isSuccess, networkListWrapper);
	}

}
