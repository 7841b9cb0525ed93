/*
 * Single-method callback that takes a success flag and the ProjectListWrapper of a network's
 * projects.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.project.ProjectListWrapper;

public interface GetNetworkProjectsReceiver {
    void onPostGetNetworkProjects(boolean success, ProjectListWrapper projectListWrapper);
}
