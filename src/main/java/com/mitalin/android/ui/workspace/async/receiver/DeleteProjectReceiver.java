/*
 * Single-method callback that takes only a success flag after deleting a project.
 */
package com.mitalin.android.ui.workspace.async.receiver;

public interface DeleteProjectReceiver {
    void onPostDeleteProject(boolean success);
}
