/*
 * Loads the user's default project through the shared service on a token-based task and reports it
 * to a receiver. process fills projectWrapper and post reads it, so post only has a project to
 * pass once process has finished.
 */
package com.mitalin.android.ui.startup.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.startup.async.receiver.GetMyDefaultProjectReceiver;

import java.io.IOException;

public class GetMyDefaultProject extends TokenAsyncTask {
    private ProjectWrapper projectWrapper;
    private GetMyDefaultProjectReceiver getMyDefaultProjectReceiver;

    public GetMyDefaultProject(GetMyDefaultProjectReceiver getMyDefaultProjectReceiver) {
        this.getMyDefaultProjectReceiver = getMyDefaultProjectReceiver;
    }

    @Override
    protected void process() throws SDKException, IOException {
        // If this call throws an SDKException or IOException, projectWrapper stays null, and post
        // still forwards that null with success false.
        projectWrapper = CurrentService.getInstance().getValue().getMyDefaultProject();
    }

    @Override
    protected void post(boolean success) {
        getMyDefaultProjectReceiver.onPostGetMyDefaultProject(success, projectWrapper);
    }
}
