/*
 * Fetches the users of one network from the current service and gives the success flag and the
 * user list wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkUsersReceiver;

public class GetNetworkUsers extends TokenAsyncTask
{
	private UserListWrapper userListWrapper;
	/**
	 * Forwarded to the service without checks.
	 */
	private String networkId;
	
	private GetNetworkUsersReceiver usersReceiver;
	
	
	public GetNetworkUsers(GetNetworkUsersReceiver usersReceiver, String networkId)
	{
		super();
		this.usersReceiver = usersReceiver;
		this.networkId = networkId;
	}

	protected void process() throws SDKException
	{
		userListWrapper = CurrentService.getInstance().getValue().getNetworkUsers(networkId);
	}

	protected void post(boolean isSuccess)
	{
		// userListWrapper remains null if the service call threw before its assignment.
		usersReceiver.onPostGetNetworkUsers(isSuccess, userListWrapper);		
	}
}
