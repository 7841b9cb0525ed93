/*
 * Single-method callback that takes a success flag and the ProjectWrapper of one fetched project.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.project.ProjectWrapper;

public interface GetProjectReceiver {
    void onPostGetProject(boolean success, ProjectWrapper projectWrapper);
}
