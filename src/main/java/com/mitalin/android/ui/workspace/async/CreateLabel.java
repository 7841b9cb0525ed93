/*
 * Creates a label in a network with a title and foreground and background colour strings through
 * the current service, then hands the success flag and the created label wrapper to the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.LabelWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.CreateLabelReceiver;

import java.io.IOException;

public class CreateLabel extends TokenAsyncTask
{
	/**
	 * Filled only by process; it stays null when the service call throws, and post passes it on as
	 * is.
	 */
	private LabelWrapper labelWrapper;
	private String title;
	private String foregroundColor;
	private String backgroundColor;
	private String networkId;
	
	private CreateLabelReceiver createLabelReceiver;
	
	public CreateLabel(CreateLabelReceiver createLabelReceiver, String title, String foregroundColor, String backgroundColor, String networkId)
	{
		super();
		this.createLabelReceiver = createLabelReceiver;
		this.title = title;
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
		this.networkId = networkId;
	}

	protected void process() throws SDKException, IOException
	{
		// The colour strings are passed through unchanged, with no format check here.
		labelWrapper = CurrentService.getInstance().getValue().createLabel(title, foregroundColor, backgroundColor, networkId);
	}

	protected void post(boolean isSuccess)
	{
		createLabelReceiver.onPostCreateLabel(isSuccess, labelWrapper);
	}
}
