/*
 * Fetches notifications for a page number, page size and read flag from the current service and
 * passes the success flag and list wrapper to the receiver. It also overrides the inherited
 * onCancelled hook so the receiver hears about cancellation, through a separate callback that
 * carries no data.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.notification.NotificationListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.GetNotificationsReceiver;

import java.io.IOException;

public class GetNotifications extends TokenAsyncTask
{
	private NotificationListWrapper notificationListWrapper;
	private int page;
	private int perPage;
	/**
	 * Boxed, so null can be passed through to the service unchanged.
	 */
	private Boolean read;
	
	private GetNotificationsReceiver getAllNotificationsReceiver;
	
	public GetNotifications(GetNotificationsReceiver getAllNotificationsReceiver,int page, int perPage, Boolean read)
	{
		super();
		this.getAllNotificationsReceiver = getAllNotificationsReceiver;
		this.page = page;
		this.perPage = perPage;
		this.read = read;
	}

	protected void process() throws SDKException, IOException
	{
		notificationListWrapper = CurrentService.getInstance().getValue().getAllNotifications(page, perPage, read);
	}

	protected void post(boolean isSuccess)
	{
		getAllNotificationsReceiver.onPostGetNotifications(isSuccess,notificationListWrapper);
	}
	
	@Override
	protected void onCancelled()
	{
		getAllNotificationsReceiver.onCancelledGetNotifications();
	}
}
