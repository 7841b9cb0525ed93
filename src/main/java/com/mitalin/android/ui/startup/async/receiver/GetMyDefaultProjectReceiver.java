/*
 * Callback for GetMyDefaultProject; the project argument is null when the call threw.
 */
package com.mitalin.android.ui.startup.async.receiver;

import com.mitalin.android.sdk.models.project.ProjectWrapper;

public interface GetMyDefaultProjectReceiver {
    public void onPostGetMyDefaultProject(boolean success, ProjectWrapper projectWrapper);
}
