/*
 * Fetches the projects of one network, filtered by a ProjectsListType, from the current service
 * and hands the success flag and the project list wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkProjectsReceiver;

public class GetNetworkProjects extends TokenAsyncTask
{
	private ProjectListWrapper projectListWrapper;
	private String networkId;
	/**
	 * Chooses which kind of project list the service returns; it is forwarded unchanged and may be
	 * null if the caller passes null.
	 */
	private ProjectsListType type;
	
	private GetNetworkProjectsReceiver getNetworkProjectsReceiver;
	
	public GetNetworkProjects(GetNetworkProjectsReceiver getNetworkProjectsReceiver, String networkId, ProjectsListType type)
	{
		super();
		this.getNetworkProjectsReceiver = getNetworkProjectsReceiver;
		this.networkId = networkId;
		this.type = type;
	}

	protected void process() throws SDKException
	{
		projectListWrapper = CurrentService.getInstance().getValue().getNetworkProjects(networkId, type);
	}

	protected void post(boolean isSuccess)
	{
		// Null wrapper when the fetch threw.
		getNetworkProjectsReceiver.onPostGetNetworkProjects(isSuccess, projectListWrapper);		
	}

}
