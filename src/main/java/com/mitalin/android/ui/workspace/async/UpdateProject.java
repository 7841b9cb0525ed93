/*
 * Saves changes to a project through the current service and passes the returned ProjectWrapper,
 * with the result flag, to a receiver. A failed call leaves projectWrapper null for the receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateProjectReceiver;

import java.io.IOException;

public class UpdateProject extends TokenAsyncTask {
    private UpdateProjectReceiver updateProjectReceiver;
    private ProjectWrapper projectWrapper;

    private Project project;

    public UpdateProject(UpdateProjectReceiver updateProjectReceiver, Project project) {
        this.updateProjectReceiver = updateProjectReceiver;
        this.project = project;
    }

    @Override
    protected void process() throws SDKException, IOException {
        // The project object supplies both the new data and, through getId(), the target id, so it
        // must be non-null and carry an id.
        projectWrapper = CurrentService.getInstance().getValue().updateProject(project, project.getId());
    }

    @Override
    protected void post(boolean result) {
        updateProjectReceiver.onPostUpdateProject(result, projectWrapper);
    }
}
