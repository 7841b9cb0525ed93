/*
 * Loads one network by id from the current service and passes the success flag and the network
 * wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.network.NetworkWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkReceiver;

public class GetNetwork extends TokenAsyncTask
{
	private NetworkWrapper networkWrapper;
	private String networkId;
	
	private GetNetworkReceiver getNetworkReceiver;
	
	public GetNetwork(GetNetworkReceiver getNetworkReceiver, String networkId)
	{
		super();
		this.getNetworkReceiver = getNetworkReceiver;
		this.networkId = networkId;
	}

	protected void process() throws SDKException
	{
		this.networkWrapper = CurrentService.getInstance().getValue().getNetwork(networkId);
	}

	protected void post(boolean isSuccess)
	{
		// networkWrapper stays null if the service call threw, so the receiver must check the flag
		// before using it.
		this.getNetworkReceiver.onPostNetworkReceiver(isSuccess, this.networkWrapper);		
	}

}
