/*
 * Single-method callback that takes a success flag and the ProjectWrapper of a created project.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.project.ProjectWrapper;

public interface CreateProjectReceiver {
    void onPostCreateProject(boolean success, ProjectWrapper projectWrapper);
}
