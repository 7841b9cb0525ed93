/*
 * Single-method callback that takes a success flag and the ProjectListWrapper of matching network
 * projects.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.project.ProjectListWrapper;

public interface SearchNetworkProjectsReceiver {
    void onPostSearchNetworkProjects(boolean success, ProjectListWrapper projectListWrapper);
}
