/*
 * Single-method callback that takes a success flag and the ProjectWrapper of an updated project.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.project.ProjectWrapper;

public interface UpdateProjectReceiver {
    void onPostUpdateProject(boolean success, ProjectWrapper projectWrapper);
}
